/*
 * Builds and shows a dialog that sends the user to this app's details page in the system settings.
 * The Builder collects the activity, optional params and a request code, which stays 0 if never
 * set. show then installs its own positive listener on the params and hands them to CommonDialog.
 */
package com.lb.library.permission;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import dialog.CommonDialog;

/**
 * Shown when a permission was denied: the positive button opens this app's system settings page
 * for the request code, so the host hears the return in onActivityResult.
 */
public class SettingsDialog {
    private final Activity activity;
    private final CommonDialog.Params params;
    private final int requestCode;

    private SettingsDialog(Builder builder) {
        activity = builder.activity;
        params = builder.params != null ? builder.params : CommonDialog.Params.create(activity);
        requestCode = builder.requestCode;
    }

    public void show() {
        // Any positiveListener already on the params is replaced, and the params object given to
        // the Builder is changed in place.
        params.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Uri.fromParts gives a package URI naming this app, which the settings action
                // needs in order to open the right page.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null));
                activity.startActivityForResult(intent, requestCode);
            }
        };
        CommonDialog.show(activity, params);
    }

    public static class Builder {
        private final Activity activity;
        private CommonDialog.Params params;
        private int requestCode;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setParams(CommonDialog.Params params) {
            this.params = params;
            return this;
        }

        public Builder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public SettingsDialog build() {
            return new SettingsDialog(this);
        }
    }
}
