/*
 * Shows a permission rationale dialog as a platform DialogFragment. newInstance stores the request
 * in ObjectCache rather than in fragment arguments, and onCreateDialog reads it back and builds
 * the dialog with a RationaleButtonListener on both buttons. onSaveInstanceState stores the
 * request again, so a fragment recreated from saved state can rebuild the same dialog. onAttach,
 * which runs before onCreateDialog, picks up the callbacks from the parent fragment or the hosting
 * context.
 */
package com.lb.library.permission;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import util.ObjectCache;
import dialog.CommonDialog;

public class RationaleDialogFragment extends DialogFragment {

    /**
     * Every instance of this class uses this same cache key.
     */
    private static final String PARAM_CACHE_REQUESTS = "RationaleDialogFragment";

    private RationaleRequest request;

    private PermissionCallbacks.RationaleListener rationaleListener;

    private PermissionCallbacks.PermissionListener permissionListener;

    /**
     * Set in onSaveInstanceState and not reset here; showSafely relies on it below Android O,
     * where FragmentManager.isStateSaved does not exist.
     */
    private boolean stateSaved = false;

    public static RationaleDialogFragment newInstance(int requestCode, CommonDialog.Params params, String[] perms) {
        RationaleDialogFragment fragment = new RationaleDialogFragment();
        ObjectCache.put(PARAM_CACHE_REQUESTS, new RationaleRequest(params, requestCode, perms));
        return fragment;
    }

    public void showSafely(FragmentManager manager, String tag) {
        // Showing after the manager has saved its state would throw IllegalStateException on
        // commit, so the call is silently dropped instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.isStateSaved()) {
            return;
        }
        if (stateSaved) {
            return;
        }
        show(manager, tag);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // getParentFragment exists from API 17. The context checks run afterwards, so a host that
        // implements an interface replaces a parent fragment that also implements it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && getParentFragment() != null) {
            if (getParentFragment() instanceof PermissionCallbacks.RationaleListener) {
                rationaleListener = (PermissionCallbacks.RationaleListener) getParentFragment();
            }
            if (getParentFragment() instanceof PermissionCallbacks.PermissionListener) {
                permissionListener = (PermissionCallbacks.PermissionListener) getParentFragment();
            }
        }
        if (context instanceof PermissionCallbacks.RationaleListener) {
            rationaleListener = (PermissionCallbacks.RationaleListener) context;
        }
        if (context instanceof PermissionCallbacks.PermissionListener) {
            permissionListener = (PermissionCallbacks.PermissionListener) context;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        request = (RationaleRequest) ObjectCache.get(PARAM_CACHE_REQUESTS, true);
        // With no cached request, the base empty Dialog is returned, with no rationale text and no
        // button listeners.
        if (request == null) {
            return super.onCreateDialog(savedInstanceState);
        }
        RationaleButtonListener listener = new RationaleButtonListener(this, request, rationaleListener, permissionListener);
        CommonDialog.Params params = request.dialogParams;
        // The same listener handles both buttons. The params object held by the request is changed
        // in place.
        params.positiveListener = listener;
        params.negativeListener = listener;
        return CommonDialog.createDialog(getActivity(), params);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Only the rationale listener is released on detach.
        rationaleListener = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        stateSaved = true;
        // Stores the request again under the shared key so the recreated fragment's onCreateDialog
        // can find it. It is null if the dialog was never created.
        ObjectCache.put(PARAM_CACHE_REQUESTS, request);
        super.onSaveInstanceState(outState);
    }

}
