/*
 * Opens ContactsDetailsActivity for a tapped contact row, reading that row's map from
 * PimActivity's adapter.
 */
package com.welnelio.pim;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

class ContactItemClickListener3 implements AdapterView.OnItemClickListener {

	ContactItemClickListener3(PimActivity pimActivity) {
		this.activity = pimActivity;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		Intent intent = new Intent(activity, ContactsDetailsActivity.class);

		// Both extras are the string forms of the map's _id and display_name values at the clicked
		// position; if a key is missing, toString throws NullPointerException.
		intent.putExtra("_id",
				((Map) activity.adapter.getItems().get(position))
						.get("_id").toString());
		intent.putExtra(
				"display_name",
				((Map) activity.adapter.getItems().get(position))
						.get("display_name")
						.toString());

		activity.startActivity(intent);
	}

	final PimActivity activity;
}
