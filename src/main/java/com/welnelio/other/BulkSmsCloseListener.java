/*
 * Click listener that closes the BulkSmsActivity it was built with by finishing it on any click.
 */
package com.welnelio.other;

import android.view.View;

class BulkSmsCloseListener implements View.OnClickListener {
	final BulkSmsActivity activity;

	BulkSmsCloseListener(BulkSmsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		this.activity.finish();
	}
}
