/*
 * Negative-button listener for the call log update prompt built by CallLogHandler; pressing it
 * cancels the dialog.
 */
package com.welnelio.pim;

import android.content.DialogInterface;

class CallLogCancelListener implements DialogInterface.OnClickListener {
	final CallLogHandler owner;

	CallLogCancelListener(CallLogHandler owner) {
		this.owner = owner;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
