package config;

import android.content.Context;
import android.content.SharedPreferences;

import model.DropConfig;
import model.NoneConfig;
import model.NotchConfig;
import util.AppComponent;

/**
 * Saved edge-lighting shapes: the chosen type under "shape" and each type's settings under
 * "shape_<type>" as comma-separated fractions. Every read returns a new config object.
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
        String saved = prefs().getString("shape_" + config.getType(), null);
        if (saved != null) {
            String[] parts = saved.split(",");
            for (int i = 0; i < parts.length && i < config.values.length; i++) {
                config.values[i] = Float.parseFloat(parts[i]);
            }
        }
        return config;
    }

    /**
     * Makes the config's type the chosen one and stores its settings.
     */
    public static void save(LightingConfig config) {
        StringBuilder builder = new StringBuilder();
        for (float value : config.values) {
            builder.append(builder.length() == 0 ? "" : ",").append(value);
        }
        prefs().edit().putInt("shape", config.getType()).putString("shape_" + config.getType(), builder.toString()).apply();
    }

    /**
     * Drops every saved shape, so all types are back to their defaults and type 0 is chosen.
     */
    public static void reset(LightingConfig config) {
        prefs().edit().clear().apply();
    }
}
