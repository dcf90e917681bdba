/*
 * Opens MultiChooseExchangeContacts for a result under request code 3001, so the chosen contacts
 * come back to the activity's result callback.
 */
package com.welnelio.other;

import android.content.Intent;
import android.view.View;

class BulkSmsPickContactsClickListener implements View.OnClickListener {
	final BulkSmsActivity activity;

	BulkSmsPickContactsClickListener(BulkSmsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		try {
			Intent intent = new Intent();
			intent.setClass(activity,
					MultiChooseExchangeContacts.class);
			activity.startActivityForResult(intent, 3001);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
