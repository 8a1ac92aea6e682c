/*
 * Keeps one boolean in the private "vibration" preferences file, reached through AppComponent's
 * context on every call; it reads false until setEnabled has written a value.
 */
package vibration;

import android.content.Context;
import android.content.SharedPreferences;

import util.AppComponent;

/**
 * The drawer's vibration switch, kept across starts.
 */
public class VibrationManager {

    private static SharedPreferences getPrefs() {
        return AppComponent.getInstance().getContext().getSharedPreferences("vibration", Context.MODE_PRIVATE);
    }

    public static boolean isEnabled() {
        return getPrefs().getBoolean("vibration_enabled", false);
    }

    public static void setEnabled(boolean enabled) {
        getPrefs().edit().putBoolean("vibration_enabled", enabled).apply();
    }
}
