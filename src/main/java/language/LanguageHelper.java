package language;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

import app.tools.AppPreferences;

/**
 * Switches the app's resources between English and the system language, as the settings row
 * "use English" stores it.
 */
public class LanguageHelper {
    public static final String KEY_USE_ENGLISH = "preference_use_english";

    public static boolean isEnglishEnabled() {
        return AppPreferences.getInstance().getBoolean(KEY_USE_ENGLISH, false);
    }

    /**
     * Applies the stored choice to the application and to the given activity, which is then
     * recreated so its texts follow.
     */
    public static void apply(Activity activity) {
        Locale locale = isEnglishEnabled() ? Locale.ENGLISH : Resources.getSystem().getConfiguration().getLocales().get(0);
        update(activity.getApplicationContext().getResources(), locale);
        update(activity.getResources(), locale);
        activity.recreate();
    }

    /**
     * Applies a stored English choice to the resources, as each screen and the service do when
     * they are created.
     */
    public static void applyStored(Resources resources) {
        if (isEnglishEnabled()) {
            update(resources, Locale.ENGLISH);
        }
    }

    private static void update(Resources resources, Locale locale) {
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
