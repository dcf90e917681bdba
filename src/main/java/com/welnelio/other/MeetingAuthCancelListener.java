/*
 * Cancelling the meeting authorization progress dialog finishes TelMeetingActivity rather than
 * only closing the dialog.
 */
package com.welnelio.other;

import android.content.DialogInterface;

class MeetingAuthCancelListener implements DialogInterface.OnCancelListener {
	final MeetingAuthTask owner;

	MeetingAuthCancelListener(MeetingAuthTask owner) {
		this.owner = owner;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		owner.activity.finish();
	}
}
