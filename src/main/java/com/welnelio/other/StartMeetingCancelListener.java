/*
 * Cancelling the start-meeting dialog only dismisses it; StartMeetingTask keeps running and still
 * reports its result.
 */
package com.welnelio.other;

import android.content.DialogInterface;

class StartMeetingCancelListener implements DialogInterface.OnCancelListener {
	final StartMeetingTask owner;

	StartMeetingCancelListener(StartMeetingTask owner) {
		this.owner = owner;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		owner.activity.progressDialog.dismiss();
	}
}
