/*
 * Handles a tap on a recipient row's delete button. It takes the row's position from the holder
 * stored as the button's tag, removes that recipient from the activity's selectedRecipients and
 * recipientSet, and posts message 2004 to the activity's handler.
 */
package com.welnelio.other;

import android.os.Message;
import android.view.View;

import com.welnelio.exchange2.model.ContactKey;

class BulkSmsDeleteListener implements View.OnClickListener {
	final BulkSmsAdapter adapter;

	BulkSmsDeleteListener(BulkSmsAdapter adapter) {
		this.adapter = adapter;
	}

	public void onClick(View view) {
		try {
			BulkSmsViewHolder2 bulksmsviewholder = (BulkSmsViewHolder2) view
					.getTag();
			// The entry is fetched before the index removal so the same object can then be taken
			// out of recipientSet.
			ContactKey contactkey = (ContactKey) adapter.activity.selectedRecipients
					.get(bulksmsviewholder.position);
			adapter.activity.selectedRecipients.remove(bulksmsviewholder.position);
			if (adapter.activity.recipientSet.contains(contactkey)) {
				adapter.activity.recipientSet.remove(contactkey);
			}
			Message message = new Message();
			message.what = 2004;
			adapter.activity.handler.sendMessage(message);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
