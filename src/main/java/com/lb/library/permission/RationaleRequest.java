package com.lb.library.permission;

import dialog.CommonDialog;

/**
 * A pending rationale: the dialog's params and the permission request its positive button makes.
 */
class RationaleRequest {
    final CommonDialog.Params dialogParams;
    final int requestCode;
    final String[] perms;

    RationaleRequest(CommonDialog.Params dialogParams, int requestCode, String[] perms) {
        this.dialogParams = dialogParams;
        this.requestCode = requestCode;
        this.perms = perms;
    }
}
