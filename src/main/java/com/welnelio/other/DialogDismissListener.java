/*
 * Dialog button listener that only dismisses the dialog it is attached to; the stored meeting
 * activity is never read here.
 */
package com.welnelio.other;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {
	final MultiChooseContactsForMeeting meeting;

	DialogDismissListener(MultiChooseContactsForMeeting meeting) {
		this.meeting = meeting;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
