/*
 * Button listener that calls the share dialog's setDialogShowing with true, the same call the
 * cancel listener and a successful share make.
 */
package com.welnelio.pim;

import android.content.DialogInterface;

class ShareDialogDismissListener implements DialogInterface.OnClickListener {
    final ShareContactsDialog dialog;

    ShareDialogDismissListener(ShareContactsDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
		// 关闭对话框
		dialog.setDialogShowing(dialogInterface, true);
    }
}
