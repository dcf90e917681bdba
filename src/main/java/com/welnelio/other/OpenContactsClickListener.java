/*
 * Starts MultiChooseContacts for a result with request code 3002, so the bulk-SMS activity must
 * match that code to receive its reply. A failure to launch is only logged.
 */
package com.welnelio.other;

import android.content.Intent;
import android.view.View;

class OpenContactsClickListener implements View.OnClickListener {

	final BulkSmsActivity activity;
	
	OpenContactsClickListener(BulkSmsActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		try {
			Intent contactIntent = new Intent();
			contactIntent.setClass(activity, MultiChooseContacts.class);
			activity.startActivityForResult(contactIntent, 3002);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
