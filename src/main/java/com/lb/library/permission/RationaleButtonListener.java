/*
 * Handles the buttons of a rationale dialog, whichever fragment flavour shows it. Both package
 * constructors take the activity from the fragment and pick one listener; onClick then closes the
 * dialog and either asks the system or reports a refusal.
 */
package com.lb.library.permission;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

import java.util.Arrays;

/**
 * Buttons of the rationale dialog: positive asks the system for the permissions, negative reports
 * them denied. Either closes the dialog.
 */
class RationaleButtonListener implements DialogInterface.OnClickListener {
    private final Activity activity;
    private final RationaleRequest request;
    private final PermissionCallbacks.PermissionListener listener;

    RationaleButtonListener(android.app.DialogFragment fragment, RationaleRequest request,
                            PermissionCallbacks.RationaleListener rationaleListener, PermissionCallbacks.PermissionListener permissionListener) {
        // A non-null permissionListener takes precedence over the rationaleListener; if both are
        // null, a refusal is reported to nobody.
        this(fragment.getActivity(), request, permissionListener != null ? permissionListener : rationaleListener);
    }

    RationaleButtonListener(androidx.fragment.app.DialogFragment fragment, RationaleRequest request,
                            PermissionCallbacks.RationaleListener rationaleListener, PermissionCallbacks.PermissionListener permissionListener) {
        this(fragment.getActivity(), request, permissionListener != null ? permissionListener : rationaleListener);
    }

    private RationaleButtonListener(Activity activity, RationaleRequest request, PermissionCallbacks.PermissionListener listener) {
        this.activity = activity;
        this.request = request;
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Any button other than positive, such as negative or neutral, counts as a refusal of
        // every permission in the request.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // The system's answer goes to the activity's own onRequestPermissionsResult, not to
            // this listener.
            ActivityCompat.requestPermissions(activity, request.perms, request.requestCode);
        } else if (listener != null) {
            listener.onPermissionsDenied(request.requestCode, Arrays.asList(request.perms));
        }
    }
}
