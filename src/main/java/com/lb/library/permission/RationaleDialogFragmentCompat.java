/*
 * Shows the same permission rationale dialog as an AndroidX AppCompatDialogFragment. newInstance
 * caches the request in ObjectCache, onCreateDialog reads it back and builds a non-cancelable
 * dialog whose buttons both go to one RationaleButtonListener, and onSaveInstanceState caches it
 * again for recreation. onAttach takes the callbacks from the parent fragment or the host context
 * before the dialog is built, and onDetach drops them.
 */
package com.lb.library.permission;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentManager;

import util.ObjectCache;
import dialog.CommonDialog;

public class RationaleDialogFragmentCompat extends AppCompatDialogFragment {

    /**
     * A key distinct from the platform fragment's, shared by all instances of this class.
     */
    private static final String PARAM_CACHE_REQUESTS = "RationaleDialogFragmentCompat";

    private RationaleRequest request;

    private PermissionCallbacks.RationaleListener rationaleListener;

    private PermissionCallbacks.PermissionListener permissionListener;

    public static RationaleDialogFragmentCompat newInstance(int requestCode, CommonDialog.Params params, String[] perms) {
        RationaleDialogFragmentCompat fragment = new RationaleDialogFragmentCompat();
        ObjectCache.put(PARAM_CACHE_REQUESTS, new RationaleRequest(params, requestCode, perms));
        return fragment;
    }

    public void showSafely(FragmentManager manager, String tag) {
        // The AndroidX FragmentManager always offers isStateSaved. Showing after state is saved
        // would throw on commit, so the call returns without showing.
        if (manager.isStateSaved()) {
            return;
        }
        show(manager, tag);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getParentFragment() != null) {
            if (getParentFragment() instanceof PermissionCallbacks.RationaleListener) {
                rationaleListener = (PermissionCallbacks.RationaleListener) getParentFragment();
            }
            if (getParentFragment() instanceof PermissionCallbacks.PermissionListener) {
                permissionListener = (PermissionCallbacks.PermissionListener) getParentFragment();
            }
        }
        // Checked after the parent fragment, so a host context that implements the interface takes
        // precedence.
        if (context instanceof PermissionCallbacks.RationaleListener) {
            rationaleListener = (PermissionCallbacks.RationaleListener) context;
        }
        if (context instanceof PermissionCallbacks.PermissionListener) {
            permissionListener = (PermissionCallbacks.PermissionListener) context;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Turns off back-press and outside-touch dismissal, so the dialog ends only through a
        // button.
        setCancelable(false);
        request = (RationaleRequest) ObjectCache.get(PARAM_CACHE_REQUESTS, true);
        if (request == null) {
            // No cached request means the base dialog is returned, without rationale content or
            // button handling.
            return super.onCreateDialog(savedInstanceState);
        }
        RationaleButtonListener listener = new RationaleButtonListener(this, request, rationaleListener, permissionListener);
        CommonDialog.Params params = request.dialogParams;
        params.positiveListener = listener;
        // One listener answers both buttons and is written into the cached params object.
        params.negativeListener = listener;
        return CommonDialog.createDialog(getActivity(), params);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        rationaleListener = null;
        // Both callbacks are cleared so the fragment holds no reference to its host after detach.
        permissionListener = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the request again so a recreated instance's onCreateDialog can rebuild the
        // dialog.
        ObjectCache.put(PARAM_CACHE_REQUESTS, request);
        super.onSaveInstanceState(outState);
    }

}
