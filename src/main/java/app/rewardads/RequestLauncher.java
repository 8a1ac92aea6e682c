package app.rewardads;

import android.app.Activity;

/**
 * Runs the ad consent request before ads are loaded. The stand-in ad service asks no consent, so
 * an enabled request ends at once with result 0 (ads may be requested).
 */
public class RequestLauncher {

    public static void launch(Activity activity, RequestOptions options) {
        if (options.enabled && options.callback != null) {
            options.callback.onResult(0);
        }
    }
}
