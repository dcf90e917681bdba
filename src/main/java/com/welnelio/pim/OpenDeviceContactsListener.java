/*
 * Opens the device contacts screen for the current group, forwarding the group name and id extras
 * that launched this contact list.
 */
package com.welnelio.pim;

import android.content.Intent;
import android.view.View;

import com.welnelio.pim.dao.GroupColumn;

class OpenDeviceContactsListener implements View.OnClickListener {
	final ContactsListActivity activity;
	OpenDeviceContactsListener(ContactsListActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, DeviceContactsListActivity.class);
		// Both extras are sent under the same keys they were read from, so the next screen sees
		// the same group.
		intent.putExtra(GroupColumn.gGroupName.toString(), activity
				.getIntent().getStringExtra(GroupColumn.gGroupName.toString()));
		intent.putExtra(GroupColumn.gId.toString(), activity
				.getIntent().getStringExtra(GroupColumn.gId.toString()));
		activity.startActivity(intent);
	}
}
