/*
 * Removes one recipient when its delete button is pressed. It drops the address from the shared
 * selected contacts and, if the contact's label JSON has a cDeptId, also drops that department
 * mark, then asks the activity to rebuild the list.
 */
package com.welnelio.exchange2.im.adapter;

import android.text.TextUtils;
import android.view.View;

import com.welnelio.exchange2.im.model.Contact;

import org.json.JSONObject;

class SendDeleteListener implements View.OnClickListener {

	final SendAdapter adapter;
	private final int position;

	SendDeleteListener(SendAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		try {
			Contact contact = adapter.getContact(position);
			JSONObject json;
			if (!TextUtils.isEmpty(contact.label)) {
				json = new JSONObject(contact.label);
			} else {
				json = new JSONObject();
			}

			String did = "";
			if (!json.isNull("cDeptId")) {
				did = json.getString("cDeptId");
			}

			adapter.selectedContacts.remove(contact.address);
			// The department mark goes because the department is no longer wholly selected once a
			// member is removed.
			if (!TextUtils.isEmpty(did)) {
				adapter.selectedDepartments.remove(did);
			}

			adapter.activity.refreshList();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
