package ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;

import tool.audio.bassbooster.equalizer.R;

/**
 * Asks before the app exits; onExit runs on confirm. The native ad of nativeKey would sit in it,
 * but the stand-in ad library never fills one, so the dialog shows its text only.
 */
public class ExitDialog {

    public static void show(Activity activity, String nativeKey, boolean dark, boolean cancelable, final Runnable onExit) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity, dark ? AlertDialog.THEME_DEVICE_DEFAULT_DARK : AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                .setTitle(R.string.exit_title)
                .setMessage(R.string.exit_message)
                .setCancelable(cancelable)
                .setPositiveButton(R.string.exit_confirm, (dialog, which) -> onExit.run())
                .setNegativeButton(R.string.exit_cancel, null)
                .show();
    }
}
