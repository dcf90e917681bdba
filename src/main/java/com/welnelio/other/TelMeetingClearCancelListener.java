/*
 * Negative-button handler of the clear-participants dialog; it only cancels the dialog and leaves
 * both contact lists as they were.
 */
package com.welnelio.other;

import android.content.DialogInterface;

class TelMeetingClearCancelListener implements DialogInterface.OnClickListener {
	final TelMeetingClearClickListener owner;

	TelMeetingClearCancelListener(TelMeetingClearClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
