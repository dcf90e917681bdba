/*
 * Handles the choice made in a PimActivity list dialog. Item 0 opens a confirmation dialog naming
 * activity.vcfPath, and its OK button hands off to ExportConfirmListener.
 */
package com.welnelio.pim;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.welnelio.exchange2.R;

class ExportDialogListener implements DialogInterface.OnClickListener {
	
	ExportDialogListener(PimActivity pimActivity) {
		this.activity = pimActivity;
	}
	

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 0: // 导出联系人
			new AlertDialog.Builder(activity)
					.setTitle("导出联系人")
					.setMessage(
							"确定要将你的联系人列表导出到“" + activity.vcfPath + "”中吗?")
					.setNeutralButton(activity.getString(R.string.dialog_ok),
							new ExportConfirmListener(this))
					.setNegativeButton(
							activity.getString(R.string.dialog_cancel),
							null).show();
			break;
		// Other items do nothing; the cancel button has a null listener, so it only closes the
		// dialog.
		default:
			break;
		}
	}


	final PimActivity activity;
}
