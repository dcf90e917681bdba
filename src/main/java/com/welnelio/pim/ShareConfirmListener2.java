/*
 * Confirm-button handler of the share dialog. It first calls setDialogShowing with false, then
 * checks network availability and that a recipient name was typed, showing a toast for the first
 * check that fails. Otherwise it starts ShareSubmitTask with the dialog interface, so the task can
 * close the dialog after a successful share.
 */
package com.welnelio.pim;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.welnelio.exchange2.R;
import com.welnelio.util.CommonUtils;

/**
 * @ClassName: ShareConfirmListener2
 * @Description: 分享确认监听
 **/
class ShareConfirmListener2 implements DialogInterface.OnClickListener {
    final ShareContactsDialog dialog;

    ShareConfirmListener2(ShareContactsDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(final DialogInterface dialogInterface, int i) {
    	// 1. 关闭对话框
    	dialog.setDialogShowing(dialogInterface, false);
    	
		// The network is checked before the name, so without a network only the network toast
		// appears, even when the name is empty.
		if (!dialog.exportHelper.isNetworkAvailable()) {
			CommonUtils.showToast(dialog,
					dialog.getString(R.string.network_error_unlink));
		} else if (TextUtils.isEmpty(dialog.exchangeNameInput.getText().toString())) {
			CommonUtils.showToast(dialog,
					dialog.getString(R.string.share_contacts_not_display_name));
		} else {
			new ShareSubmitTask(dialog).execute(dialogInterface); // 启动后台任务执行分享
		}
    }

    
}
