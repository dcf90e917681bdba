/*
 * Confirm handler of the clear dialog: empties contacts and selectedContacts, then posts message
 * 1002 so the activity's handler redraws the emptied list.
 */
package com.welnelio.other;

import android.content.DialogInterface;
import android.os.Message;

class TelMeetingClearConfirmListener implements DialogInterface.OnClickListener {
	final TelMeetingClearClickListener owner;

	TelMeetingClearConfirmListener(TelMeetingClearClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.activity.contacts.clear();
		owner.activity.selectedContacts.clear();
		Message msg = new Message();
		msg.what = 1002;
		owner.activity.handler.sendMessage(msg);
	}
}
