/*
 * Closes the search screen by finishing its activity when the back view is clicked.
 */
package com.welnelio.exchange2;

import android.view.View;

class SearchContactsBackClickListener implements View.OnClickListener {
	final SearchContactsActivity activity;

	SearchContactsBackClickListener(SearchContactsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
