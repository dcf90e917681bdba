/*
 * Empty OK-button handler for the department path dialog; the dialog closes by itself after the
 * click, so no code is needed here.
 */
package com.welnelio.exchange2;

import android.content.DialogInterface;

class RecoveryDeptViewDialogListener implements
		DialogInterface.OnClickListener {
	final RecoveryDeptViewClickListener deptViewListener;

	RecoveryDeptViewDialogListener(
			RecoveryDeptViewClickListener deptViewListener) {
		this.deptViewListener = deptViewListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
