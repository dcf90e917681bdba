/*
 * Closes the group contact list screen by finishing its activity on click.
 */
package com.welnelio.pim;

import android.view.View;

class ListCloseListener implements View.OnClickListener {

	final ContactsListActivity activity;

	ListCloseListener(ContactsListActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.finish();
	}
}
