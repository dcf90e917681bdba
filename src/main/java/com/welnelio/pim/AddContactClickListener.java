package com.welnelio.pim;

import android.view.View;

/**
 * Passes clicks on to the activity's onActionClick.
 */
class AddContactClickListener implements View.OnClickListener {

	AddContactClickListener(PimActivity pimActivity) {
		this.activity = pimActivity;
	}

	@Override
	public void onClick(View view) {
		activity.addContact();
	}

	final PimActivity activity;
}
