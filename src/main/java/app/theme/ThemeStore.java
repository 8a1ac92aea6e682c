/*
 * Stores the chosen color theme in a private SharedPreferences file as a JSON string that holds
 * only the theme color, and rebuilds a theme from it on load. A fixed palette of sixteen preset
 * colors supplies the default (its first entry), the list of selectable themes and an index
 * lookup. loadTheme and saveTheme are package-private and are called from ThemeApplier.
 */
package app.theme;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlelor.library.model.color.BaseColorTheme;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import util.AppComponent;

public class ThemeStore {
    private static SharedPreferences getPrefs() {
        return AppComponent.getInstance().getContext().getSharedPreferences("color_theme", Context.MODE_PRIVATE);
    }

    private static BaseColorTheme createDefaultTheme() {
        BaseColorTheme theme = new BaseColorTheme();
        theme.setThemeColor(presetColors[0]);
        return theme;
    }

    /**
     * A missing key, malformed JSON or a missing themeColor field all fall back to the default
     * theme. Only the theme color is restored, and every other field keeps what new
     * BaseColorTheme() gives it.
     */
    static BaseColorTheme loadTheme() {
        SharedPreferences prefs = getPrefs();
        String json = prefs.getString("preference_color_theme", null);
        if (json != null) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                BaseColorTheme theme = new BaseColorTheme();
                theme.setThemeColor(jsonObject.getInt("themeColor"));
                return theme;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return createDefaultTheme();
    }

    /**
     * A null theme is ignored. apply() writes the preference in the background without reporting
     * failure.
     */
    static void saveTheme(BaseColorTheme theme) {
        if (theme != null) {
            try {
                JSONObject json = new JSONObject();
                json.put("themeColor", theme.getThemeColor());
                getPrefs().edit().putString("preference_color_theme", json.toString()).apply();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * One new theme object per preset color, in palette order.
     */
    public static List<BaseColorTheme> getPresetThemes() {
        List<BaseColorTheme> themes = new ArrayList<>(presetColors.length);

        for (final int color : presetColors) {
            BaseColorTheme theme = new BaseColorTheme();
            theme.setThemeColor(color);
            themes.add(theme);
        }
        return themes;
    }

    private static final int[] presetColors;

    static {
        presetColors = new int[]{
                0xff15e847, 0xff67d407, 0xffa9da00,
                0xfff3de26, 0xffffb72c, 0xffff8d30, 0xfffb5528,
                0xffef4161, 0xfff525ee, 0xffc333ff,
                0xff8262ff, 0xff6993ff, 0xff54b9ff, 0xff00d8ff,
                0xff01d6c9, 0xff05e28c,
        };
    }

    public static int indexOfPresetColor(int color) {
        for (int i = 0; i < presetColors.length; i++) {
            if (presetColors[i] == color) return i;
        }
        // An unknown color returns 0, the same index as the first preset, so a miss cannot be told
        // apart from a match at index 0.
        return 0;
    }
}
