/*
 * Positive-button handler of the clear dialog: empties the activity's three recipient collections,
 * then posts message 2004 so the handler refreshes the list and counter on its own thread.
 */
package com.welnelio.other;

import android.content.DialogInterface;
import android.os.Message;

class BulkSmsClearConfirmListener implements DialogInterface.OnClickListener {
	final BulkSmsClearClickListener owner;

	BulkSmsClearConfirmListener(BulkSmsClearClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.activity.selectedRecipients.clear();
		owner.activity.recipientSet.clear();
		owner.activity.matchedList.clear();

		Message msg = new Message();
		msg.what = 2004;
		owner.activity.handler.sendMessage(msg);
	}
}
