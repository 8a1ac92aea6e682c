package util;

import android.util.Log;

/**
 * The app's debug switch (set by MyApplication) and its logging.
 */
public class DebugConfig {

    public static boolean enabled = false;

    public static void log(String tag, String message) {
        if (enabled) {
            Log.d(tag, message);
        }
    }

    public static void logError(String tag, Throwable e) {
        Log.e(tag, String.valueOf(e), e);
    }
}
