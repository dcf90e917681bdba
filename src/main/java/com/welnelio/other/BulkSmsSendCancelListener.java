/*
 * Negative-button handler that only cancels its dialog; any exception from cancelling is printed
 * rather than propagated.
 */
package com.welnelio.other;

import android.content.DialogInterface;

class BulkSmsSendCancelListener implements DialogInterface.OnClickListener {
	final BulkSmsActivity activity;

	BulkSmsSendCancelListener(BulkSmsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			dialog.cancel();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
