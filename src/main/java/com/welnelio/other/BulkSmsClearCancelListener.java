/*
 * Negative-button handler for the clear-recipients confirmation dialog; it only cancels the dialog
 * and leaves every recipient list untouched.
 */
package com.welnelio.other;

import android.content.DialogInterface;

class BulkSmsClearCancelListener implements DialogInterface.OnClickListener {
	final BulkSmsClearClickListener owner;

	BulkSmsClearCancelListener(BulkSmsClearClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
