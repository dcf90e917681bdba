/*
 * Negative button of the cache-request dialog. It only dismisses the dialog, so the correction is
 * neither stored nor sent.
 */
package com.welnelio.pim;

import android.content.DialogInterface;

/*
 * 实现事件---取消请求
 */
class CorrectionCancelListener2 implements DialogInterface.OnClickListener {
	final CorrectionDialogRunnable correctionDialog;

	CorrectionCancelListener2(CorrectionDialogRunnable correctionDialog) {
		this.correctionDialog = correctionDialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// do nothing, just close
		dialog.dismiss();
	}
}
