/*
 * OK button handler for the correction result dialog; its onClick body is empty, so closing is
 * left to the dialog's own button handling.
 */
package com.welnelio.exchange2;

import android.content.DialogInterface;

/**
 * 纠错信息对话框确定事件
 * 
 */
class CorrectionDialogOkListener implements DialogInterface.OnClickListener {
	final UploadCorrectionTask2 owner;

	CorrectionDialogOkListener(UploadCorrectionTask2 owner) {
		this.owner = owner;
	}

	public void onClick(DialogInterface dialog, int which) {
	}
}
