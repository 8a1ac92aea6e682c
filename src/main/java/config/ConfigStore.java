package config;

import android.content.Context;
import android.content.SharedPreferences;

import app.tools.AppPreferences;
import model.DropConfig;
import model.NoneConfig;
import model.NotchConfig;
import util.AppComponent;

/**
 * Saved edge-lighting shapes: the chosen type under "shape", the outline (radii and width) that all
 * types share under "outline", and each type's settings under "shape_<type>", as comma-separated
 * fractions. Every read returns a new config object.
 */
public class ConfigStore {

    private static SharedPreferences prefs() {
        return AppComponent.getInstance().getContext().getSharedPreferences("lighting_config", Context.MODE_PRIVATE);
    }

    public static LightingConfig getCurrent() {
        return forShape(prefs().getInt("shape", 0));
    }

    /**
     * The saved config of one type, or its defaults; unknown types give the plain outline.
     */
    public static LightingConfig forShape(int type) {
        LightingConfig config = type == 1 ? new DropConfig() : type == 2 ? new HoleConfig()
                : type == 3 ? new NotchConfig() : new NoneConfig();
        read("shape_" + config.getType(), config.values);
        read("outline", config.values);
        return config;
    }

    private static void read(String key, float[] values) {
        String saved = prefs().getString(key, null);
        if (saved != null) {
            String[] parts = saved.split(",");
            for (int i = 0; i < parts.length && i < values.length; i++) {
                values[i] = Float.parseFloat(parts[i]);
            }
        }
    }

    /**
     * Makes the config's type the chosen one and stores its settings.
     */
    public static void save(LightingConfig config) {
        StringBuilder builder = new StringBuilder();
        for (float value : config.values) {
            builder.append(builder.length() == 0 ? "" : ",").append(value);
        }
        prefs().edit().putInt("shape", config.getType()).putString("shape_" + config.getType(), builder.toString())
                .putString("outline", config.values[0] + "," + config.values[1] + "," + config.values[2]).apply();
    }

    /**
     * Drops every saved shape, so all types are back to their defaults and type 0 is chosen, and
     * the rotation goes back to its default speed, clockwise.
     */
    public static void reset(LightingConfig config) {
        prefs().edit().clear().apply();
        AppPreferences.getInstance().setDegreesSpeed(0.34f);
        AppPreferences.getInstance().setRotateOrientation(true);
    }
}
