package ui.dialog;

import android.app.Activity;

/**
 * Loads the native exit ad and reports (result, repeat): repeat sends the exit on to the
 * interstitial. The stand-in ad library never fills a native ad, so the load fails at once and the
 * exit goes on.
 */
public class NativeAdLoader {

    public interface ResultCallback {
        void onResult(boolean result, boolean repeat);
    }

    public static void show(Activity activity, ResultCallback callback, boolean nightMode, boolean hasNativeId,
                            boolean loopEnabled, boolean showing) {
        callback.onResult(false, true);
    }
}
