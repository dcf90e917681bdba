/*
 * Delete-button handler for a meeting contact row. It reads the row position from the
 * ContactViewHolder2 tag set by SelectedContactsAdapter, removes that contact from both activity
 * lists and posts message 1002.
 */
package com.welnelio.other;

import android.os.Message;
import android.view.View;

import com.welnelio.exchange2.model.ContactRecord;

class ContactRemoveClickListener implements View.OnClickListener {
	final SelectedContactsAdapter owner;

	ContactRemoveClickListener(SelectedContactsAdapter owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		try {
			ContactViewHolder2 holder = (ContactViewHolder2) v.getTag();
			// The record is fetched before the removal by index, so it can still be matched in
			// selectedContacts afterwards.
			ContactRecord rec = (ContactRecord)owner.activity.contacts.get(holder.position);
			owner.activity.contacts.remove(holder.position);
			if(owner.activity.selectedContacts.contains(rec)){
				owner.activity.selectedContacts.remove(rec);
			}
			Message msg = new Message();
			msg.what = 1002;
			owner.activity.handler.sendMessage(msg);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
