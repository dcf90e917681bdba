/*
 * Next-button handler of the confirmation alert. It reaches the activity through the click
 * listener and opens the new-department dialog.
 */
package com.welnelio.exchange2;

import android.content.DialogInterface;

class NewDeptConfirmListener implements DialogInterface.OnClickListener {

	final NewDeptClickListener listener;

	NewDeptConfirmListener(final NewDeptClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		listener.activity.showNewDeptDialog();
	}

}
