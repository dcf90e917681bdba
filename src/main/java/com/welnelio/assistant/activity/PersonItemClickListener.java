/*
 * Handles a tap in the person list. It packs the contact's account, name and position into a
 * KeyValueEntry and opens the week itinerary screen with it under the "person" extra.
 */
package com.welnelio.assistant.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.welnelio.assistant.model.ContactRecord;
import com.welnelio.calendar2.model.KeyValueEntry;

/**
 * 点击人员：打开其一周行程，key 为用户帐号，value 为姓名，label 为职务
 */
class PersonItemClickListener implements AdapterView.OnItemClickListener {
	final AssistantPersonListActivity activity;

	PersonItemClickListener(AssistantPersonListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ContactRecord contact = (ContactRecord) parent.getItemAtPosition(position);
		KeyValueEntry person = new KeyValueEntry();
		person.key = contact.getUserAccount();
		person.value = contact.getName();
		person.label = contact.getPosition();
		Intent intent = new Intent(activity, AssistantWeekListActivity.class);
		// putExtra accepts the entry only because KeyValueEntry is Serializable or Parcelable; the
		// week screen must read it back under the same key.
		intent.putExtra("person", person);
		activity.startActivity(intent);
	}
}
