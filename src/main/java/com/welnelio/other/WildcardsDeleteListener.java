/*
 * Deletes a wildcard match row. It removes the match at the holder's position, updates the count
 * label and the list, removes the recipient at that same index from selectedRecipients and
 * recipientSet, and posts message 2004 to the activity's handler.
 */
package com.welnelio.other;

import android.os.Message;
import android.view.View;

import com.welnelio.exchange2.model.ContactKey;

class WildcardsDeleteListener implements View.OnClickListener {
	final WildcardsAdapter adapter;

	WildcardsDeleteListener(WildcardsAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View view) {
		try {
			BulkSmsViewHolder holder = (BulkSmsViewHolder) view.getTag();
			this.adapter.activity.matchedList.remove(holder.position);
			// The label is the new size followed by 条; for example, three matches before the tap
			// give "2条".
			this.adapter.activity.wildcardsCount.setText(String.valueOf(this.adapter.activity.matchedList.size()) + "条");
			if (this.adapter.activity.wildcardsAdapter != null) {
				this.adapter.activity.wildcardsAdapter.notifyDataSetChanged();
			}
			// If this lookup throws, the match is already removed and the label updated, but the
			// recipients are left untouched and no 2004 is posted.
			ContactKey contactkey = (ContactKey) adapter.activity.selectedRecipients
					.get(holder.position);
			this.adapter.activity.selectedRecipients.remove(holder.position);
			if (this.adapter.activity.recipientSet.contains(contactkey)) {
				this.adapter.activity.recipientSet.remove(contactkey);
			}
			Message message = new Message();
			message.what = 2004;
			adapter.activity.handler.sendMessage(message);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
