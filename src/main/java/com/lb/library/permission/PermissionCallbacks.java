/*
 * Checks runtime permissions, starts a request and sorts a result into granted and denied lists.
 * request either reports at once, when everything is already held, or opens a rationale dialog. It
 * uses the support fragment manager when the activity is a FragmentActivity and the framework one
 * otherwise. onRequestPermissionsResult is the common exit: request calls it directly, and it
 * hands each non-empty list to the receiver if that receiver is a PermissionListener.
 */
package com.lb.library.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions: a request first shows its rationale dialog, whose positive button asks the
 * system; the result comes back through onRequestPermissionsResult to the receiver's
 * onPermissionsGranted / onPermissionsDenied.
 */
public class PermissionCallbacks {

    public interface PermissionListener {
        void onPermissionsGranted(int requestCode, List<String> perms);

        void onPermissionsDenied(int requestCode, List<String> perms);
    }

    /**
     * A host that shows rationale dialogs; it hears their outcome as a permission result.
     */
    public interface RationaleListener extends PermissionListener {
    }

    /**
     * An empty perms array never enters the loop, so it counts as held.
     */
    public static boolean hasPermissions(Context context, String... perms) {
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Permissions already held are reported granted at once; otherwise the rationale dialog opens.
     */
    public static void request(PermissionRequest request) {
        Activity activity = request.getActivity();
        if (hasPermissions(activity, request.getPerms())) {
            // A fresh int array is all zeros, and PackageManager.PERMISSION_GRANTED is 0, so every
            // permission is reported granted; with two perms, results is {0, 0}.
            int[] results = new int[request.getPerms().length];
            onRequestPermissionsResult(request.getRequestCode(), request.getPerms(), results, activity);
        } else if (activity instanceof FragmentActivity) {
            RationaleDialogFragmentCompat.newInstance(request.getRequestCode(), request.getParams(), request.getPerms())
                    .showSafely(((FragmentActivity) activity).getSupportFragmentManager(), "RationaleDialogFragmentCompat");
        } else {
            RationaleDialogFragment.newInstance(request.getRequestCode(), request.getParams(), request.getPerms())
                    .showSafely(activity.getFragmentManager(), "RationaleDialogFragment");
        }
    }

    /**
     * grantResults must be at least as long as permissions and match it index for index; a
     * receiver that is not a PermissionListener hears nothing.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Object receiver) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        if (receiver instanceof PermissionListener) {
            PermissionListener listener = (PermissionListener) receiver;
            // Granted is reported before denied; a mixed result with one of each makes two calls,
            // in that order.
            if (!granted.isEmpty()) {
                listener.onPermissionsGranted(requestCode, granted);
            }
            if (!denied.isEmpty()) {
                listener.onPermissionsDenied(requestCode, denied);
            }
        }
    }
}
