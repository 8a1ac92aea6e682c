/*
 * Shows a non-cancelable progress dialog, full screen with no dimming when asked, and holds it in
 * static fields so any caller can close it. showProgress closes whatever is held before creating
 * and showing a new dialog. dismissAll and dismissForActivity close dialogs and clear the
 * references, logging any exception from dismiss instead of throwing it.
 */
package ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.WindowManager;

import res.Layouts;
import res.Styles;
import util.DebugConfig;

public class CustomProgressDialog extends Dialog implements DialogInterface.OnDismissListener {
    private static CustomProgressDialog primaryDialog;
    private static CustomProgressDialog secondaryDialog;

    public CustomProgressDialog(Context context, int layoutResId, boolean isFullScreen) {
        super(context, Styles.progressDialog);
        setContentView(layoutResId);

        if (isFullScreen) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.gravity = Gravity.CENTER;
            // MATCH_PARENT in both directions, and the backdrop has no dimming.
            params.height = params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.dimAmount = 0f;
            getWindow().setAttributes(params);
        }

        // Neither the back key nor an outside touch closes it; only a dismiss call does.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setOnDismissListener(this);
    }

    /**
     * Each reference is nulled after its try block, so it is dropped even when dismiss throws.
     */
    public static void dismissAll() {
        try {
            if (primaryDialog != null) {
                primaryDialog.dismiss();
            }
        } catch (Exception e) {
            DebugConfig.logError("CustomProgressDialog", e);
        }
        primaryDialog = null;
        try {
            if (secondaryDialog != null) {
                secondaryDialog.dismiss();
            }
        } catch (Exception e) {
            DebugConfig.logError("CustomProgressDialog", e);
        }
        secondaryDialog = null;
    }

    public static void dismissForActivity(Activity activity) {
        try {
            // Only a dialog whose context is this very activity is closed, so a dialog belonging
            // to another activity stays up.
            if (primaryDialog != null && primaryDialog.getContext() == activity) {
                primaryDialog.dismiss();
                primaryDialog = null;
            }
        } catch (Exception e) {
            DebugConfig.logError("CustomProgressDialog", e);
        }
        try {
            if (secondaryDialog != null && secondaryDialog.getContext() == activity) {
                secondaryDialog.dismiss();
                secondaryDialog = null;
            }
        } catch (Exception e) {
            DebugConfig.logError("CustomProgressDialog", e);
        }
    }

    public static void showProgress(Context context, boolean isPrimary) {
        dismissAll();
        // isPrimary only picks the layout; the dialog is stored in secondaryDialog either way. It
        // is created even when the activity is finishing, but shown only when it is not.
        secondaryDialog = new CustomProgressDialog(context, isPrimary ? Layouts.progressPrimary : Layouts.progressSecondary, true);
        if (context != null && !((Activity) context).isFinishing()) {
            secondaryDialog.show();
        }
    }

    /**
     * A dismissal of a dialog still referenced, including one from the dialog itself, clears both
     * static references. The late callback of a dialog already replaced leaves the new one shown.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (dialog == primaryDialog || dialog == secondaryDialog) {
            dismissAll();
        }
    }
}
