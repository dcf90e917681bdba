/*
 * Cancel listener of the share dialog. It calls setDialogShowing with true, the same call the
 * dismiss button and a successful share make.
 */
package com.welnelio.pim;

import android.content.DialogInterface;

/**
 * @ClassName: ShareDialogCancelListener
 * @Description: 分享窗口关闭监听
 **/
class ShareDialogCancelListener implements DialogInterface.OnCancelListener {
    final ShareContactsDialog dialog;

    ShareDialogCancelListener(ShareContactsDialog dialog) {
        this.dialog = dialog;
    }

    public void onCancel(DialogInterface dialogInterface) {
    	// 关闭对话框
		dialog.setDialogShowing(dialogInterface, true);
    }

}
