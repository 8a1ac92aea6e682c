/*
 * Holds, in final fields, what a permission request needs, assembled by the nested Builder. The
 * activity, request code and permissions are fixed in the Builder's constructor, while the dialog
 * params are optional.
 */
package com.lb.library.permission;

import android.app.Activity;

import dialog.CommonDialog;

/**
 * What PermissionCallbacks.request asks for: the permissions, the request code handed back with
 * the result, and the rationale dialog's params.
 */
public class PermissionRequest {
    private final Activity activity;
    private final int requestCode;
    private final String[] perms;
    private final CommonDialog.Params params;

    private PermissionRequest(Builder builder) {
        activity = builder.activity;
        requestCode = builder.requestCode;
        perms = builder.perms;
        // When setParams was never called or was given null, CommonDialog.Params.create builds
        // default params from the activity.
        params = builder.params != null ? builder.params : CommonDialog.Params.create(builder.activity);
    }

    public Activity getActivity() {
        return activity;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public String[] getPerms() {
        return perms;
    }

    public CommonDialog.Params getParams() {
        return params;
    }

    public static class Builder {
        private final Activity activity;
        private final int requestCode;
        private final String[] perms;
        private CommonDialog.Params params;

        /**
         * perms is kept as the array passed in; an empty list of perms makes request report
         * success at once, because hasPermissions returns true for it.
         */
        public Builder(Activity activity, int requestCode, String... perms) {
            this.activity = activity;
            this.requestCode = requestCode;
            this.perms = perms;
        }

        public Builder setParams(CommonDialog.Params params) {
            this.params = params;
            return this;
        }

        public PermissionRequest build() {
            return new PermissionRequest(this);
        }
    }
}
