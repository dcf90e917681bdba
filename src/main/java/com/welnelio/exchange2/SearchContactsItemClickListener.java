/*
 * Opens ContactsDetailsActivity for the tapped search result, passing the row's cId value as a
 * string extra under the same cId key.
 */
package com.welnelio.exchange2;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.welnelio.exchange2.dao.ContactColumn;

import java.util.Map;

class SearchContactsItemClickListener implements AdapterView.OnItemClickListener {
	final SearchContactsActivity activity;
	SearchContactsItemClickListener(SearchContactsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row is looked up in resultAdapter.getItems(), the list SearchContactsAdapter draws
		// from, so the position matches the row shown.
		String cId = ((Map) activity.resultAdapter.getItems().get(position)).get(ContactColumn.cId.toString()).toString();
		Intent intent = new Intent(activity, ContactsDetailsActivity.class);
		intent.putExtra(ContactColumn.cId.toString(), cId);
		activity.startActivity(intent);
	}
}
