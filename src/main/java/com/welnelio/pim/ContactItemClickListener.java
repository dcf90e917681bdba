/*
 * Opens the contact details screen for a tapped row, passing the contact id and name stored in
 * that row's group-contact mapping.
 */
package com.welnelio.pim;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.welnelio.pim.dao.GroupContactsMapColumn;

class ContactItemClickListener implements AdapterView.OnItemClickListener {
	final ContactsListActivity activity;
	ContactItemClickListener(ContactsListActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(activity, ContactsDetailsActivity.class);
		// position indexes getItems, the rows currently shown after any search filter, so it
		// matches the row the user tapped.
		intent.putExtra("_id",
				activity.adapter.getItems().get(position).get(GroupContactsMapColumn.gcmContactsId.toString()).toString());
		intent.putExtra("display_name",
				activity.adapter.getItems().get(position).get(GroupContactsMapColumn.gcmContactsName.toString()).toString());
		activity.startActivity(intent);
	}
}
