/*
 * OK-button listener for the prompt from CallLogHandler's message 1014; it sends a broadcast with
 * the update-call-log action from the detail activity.
 */
package com.welnelio.pim;

import android.content.DialogInterface;
import android.content.Intent;

class UpdateCallLogClickListener implements DialogInterface.OnClickListener {
	final CallLogHandler owner;

	UpdateCallLogClickListener(CallLogHandler owner) {
		this.owner = owner;
	}

	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent("com.welnelio.broadcast.ACTION_UPDATE_CALLLOG_FOR_EXCHANGE_CONTACTS");
		owner.activity.sendBroadcast(intent);
	}
}
