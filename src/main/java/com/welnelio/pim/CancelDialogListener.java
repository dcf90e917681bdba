/*
 * Cancels the dialog whose button was pressed; the stored Dial2Activity is kept but not used by
 * the click.
 */
package com.welnelio.pim;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
	CancelDialogListener(Dial2Activity dial2Activity) {
		this.activity = dial2Activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}

	final Dial2Activity activity;
}
