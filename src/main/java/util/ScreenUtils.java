/*
 * Reads screen size, orientation and density from a context's resources as they stand at call
 * time.
 */
package util;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

public class ScreenUtils {

    /**
     * A large screen (screenLayout large or xlarge).
     */
    public static boolean isTablet(Context context) {
        // Keeps only the size bits of screenLayout and compares them numerically; large and xlarge
        // are the two highest size values.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isLandscape(Context context) {
        return isLandscape(context.getResources().getConfiguration());
    }

    public static boolean isLandscape(Configuration configuration) {
        return configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getWidthByRatio(Context context, float ratio) {
        // Truncates: width 1080 with ratio 0.85 gives 918, and with 0.333 gives 359.64, cut to
        // 359.
        return (int) (getScreenWidth(context) * ratio);
    }

    /**
     * The width for a configuration that the resources may not have taken on yet.
     */
    public static int getWidthForConfiguration(Context context, Configuration configuration, float ratio) {
        // Example: 411 dp at density 2.625 and ratio 1 gives 1078.875, cut to 1078.
        return (int) (configuration.screenWidthDp * context.getResources().getDisplayMetrics().density * ratio);
    }

    public static String getScreenInfo(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Log text such as 1080x2340 density=2.75 tablet=false.
        return metrics.widthPixels + "x" + metrics.heightPixels + " density=" + metrics.density + " tablet=" + isTablet(context);
    }
}
