/*
 * Every getter and setter fetches the SharedPreferences anew, so nothing is cached in this object;
 * each write goes through a one-key edit committed with apply.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

import util.AppComponent;

/**
 * Typed access to one SharedPreferences file of the application, named by the subclass.
 */
public class BasePreference {
    private final String name;

    protected BasePreference(String name) {
        this.name = name;
    }

    /**
     * Fetched on each call from AppComponent's context; MODE_PRIVATE limits the file to this app.
     */
    protected SharedPreferences getPreferences() {
        return AppComponent.getInstance().getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Getters return defValue when the key is absent; a value stored under another type makes the
     * platform throw ClassCastException.
     */
    public boolean getBoolean(String key, boolean defValue) {
        return getPreferences().getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return getPreferences().getInt(key, defValue);
    }

    public float getFloat(String key, float defValue) {
        return getPreferences().getFloat(key, defValue);
    }

    public String getString(String key, String defValue) {
        return getPreferences().getString(key, defValue);
    }

    /**
     * apply updates memory at once and writes to disk in the background, reporting no result or
     * error.
     */
    public void putBoolean(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
    }

    public void putInt(String key, int value) {
        getPreferences().edit().putInt(key, value).apply();
    }

    public void putFloat(String key, float value) {
        getPreferences().edit().putFloat(key, value).apply();
    }

    public void putString(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }
}
