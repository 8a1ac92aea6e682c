/*
 * Tries the gift's own launch intent first, falling back to a market link built from its package
 * name.
 */
package app.launch;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ijoysoft.appwall.GiftEntity;

/**
 * Opens a gift: its app when installed, else its page in the store.
 */
public class GiftLauncher {

    public static void open(Context context, GiftEntity gift, Runnable afterOpen) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(gift.getPackageName());
        if (intent == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + gift.getPackageName()));
        }
        try {
            // FLAG_ACTIVITY_NEW_TASK lets the start work from a context that is not an activity;
            // if nothing handles the intent, the method returns and afterOpen is skipped.
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            return;
        }
        if (afterOpen != null) {
            afterOpen.run();
        }
    }
}
