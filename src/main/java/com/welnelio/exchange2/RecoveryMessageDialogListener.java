/*
 * Empty OK-button handler for the result dialog that RecoveryMessageHandler shows for message
 * 1007; the dialog closes by itself.
 */
package com.welnelio.exchange2;

import android.content.DialogInterface;

class RecoveryMessageDialogListener implements
		DialogInterface.OnClickListener {
	final RecoveryMessageHandler handler;

	RecoveryMessageDialogListener(RecoveryMessageHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
