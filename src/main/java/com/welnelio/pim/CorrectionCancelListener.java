/*
 * Handles the negative button of the offline correction prompt by only dismissing the dialog, so
 * nothing is queued.
 */
package com.welnelio.pim;

import android.content.DialogInterface;

class CorrectionCancelListener implements
		android.content.DialogInterface.OnClickListener {
	final ShowErrorDialogRunnable owner;

	CorrectionCancelListener(
			ShowErrorDialogRunnable owner) {
		this.owner = owner;
	}

	public void onClick(DialogInterface dialog, int which) {
		// 关闭对话框
		dialog.dismiss();
	}
}
