/*
 * Starts a new SearchContactsTask on each click with three arguments: the search box text, an
 * empty string and "0".
 */
package com.welnelio.exchange2;

import android.view.View;

class SearchContactsSearchClickListener implements View.OnClickListener {
	final SearchContactsActivity activity;

	SearchContactsSearchClickListener(SearchContactsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		new SearchContactsTask(activity).execute(new String[]{activity.searchBox.getText().toString(), "", String.valueOf(0)});
	}
}
