package config;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;
import android.os.Bundle;

import language.LanguageHelper;
import util.AppComponent;

/**
 * Remembers the last configuration the app's windows reported, so that the application can tell
 * whether a new one really differs (rotation, size, night mode...). The condition switches the
 * check off. A screen being created takes the stored language.
 */
public class ConfigurationHelper {

    public interface Condition {
        boolean check();
    }

    private static Condition condition;
    private static Configuration lastConfiguration;

    public static void setCondition(Condition condition) {
        ConfigurationHelper.condition = condition;
    }

    private static void remember(Configuration configuration) {
        lastConfiguration = new Configuration(configuration);
    }

    public static boolean hasChanged(Configuration configuration) {
        if (condition != null && !condition.check()) {
            return false;
        }
        return lastConfiguration == null || lastConfiguration.diff(configuration) != 0;
    }

    public static void onApplicationConfigurationChanged(Application application, Configuration configuration) {
        remember(configuration);
    }

    public static void onActivityCreate(Activity activity, Bundle savedInstanceState) {
        AppComponent.getInstance().init(activity.getApplication());
        LanguageHelper.applyStored(activity.getApplicationContext().getResources());
        LanguageHelper.applyStored(activity.getResources());
        remember(activity.getResources().getConfiguration());
    }

    public static void onActivityConfigurationChanged(Activity activity, Configuration configuration) {
        remember(configuration);
    }

    public static void onActivityResume(Activity activity) {
        remember(activity.getResources().getConfiguration());
    }

    public static void onActivityDestroy(Activity activity) {
    }
}
