/*
 * Negative-button listener for CallLogItemClickListener's delete confirmation; it cancels the
 * dialog and leaves the record in place.
 */
package com.welnelio.pim;

import android.content.DialogInterface;

class DeleteCallLogCancelListener implements DialogInterface.OnClickListener {
	final CallLogItemClickListener owner;

	DeleteCallLogCancelListener(CallLogItemClickListener owner) {
		this.owner = owner;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
