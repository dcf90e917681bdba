/*
 * Negative-button handler for the manual number entry dialog; cancelling discards the typed text
 * and adds no recipient.
 */
package com.welnelio.other;

import android.content.DialogInterface;

class BulkSmsManualAddCancelListener implements
		DialogInterface.OnClickListener {
	final AddNumbersClickListener owner;

	BulkSmsManualAddCancelListener(AddNumbersClickListener owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
