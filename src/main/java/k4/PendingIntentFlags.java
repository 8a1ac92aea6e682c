package k4;

import android.app.PendingIntent;
import android.os.Build;

/**
 * PendingIntent flags. From Android 12 a PendingIntent must say whether it is mutable: the
 * default is immutable; flags given by a caller (a widget list's template, whose rows fill in the
 * intent) stay mutable.
 */
public class PendingIntentFlags {

    public static int getFlags() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT;
    }

    public static int getFlags(int flags) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? flags | PendingIntent.FLAG_MUTABLE : flags;
    }
}
