package com.welnelio.pim;

import android.content.DialogInterface;

class CallLogCancelListener implements DialogInterface.OnClickListener {
	final CallLogHandler owner;

	CallLogCancelListener(CallLogHandler owner) {
		this.owner = owner;
	}

	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		// cancel() is used rather than dismiss(), so any cancel listener on the dialog also runs.
		paramDialogInterface.cancel();
	}
}
