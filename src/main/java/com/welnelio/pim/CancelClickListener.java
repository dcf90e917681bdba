/*
 * Closes the device contacts screen on click by finishing the DeviceContactsListActivity it was
 * built with.
 */
package com.welnelio.pim;

import android.view.View;

class CancelClickListener implements View.OnClickListener {

	final DeviceContactsListActivity activity;

	CancelClickListener(DeviceContactsListActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
