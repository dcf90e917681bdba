/*
 * Closes the EidtGroupNameActivity it was built with when the view is clicked, without saving
 * anything.
 */
package com.welnelio.pim;

import android.view.View;

class CancelActivityListener implements View.OnClickListener {
	
	CancelActivityListener(EidtGroupNameActivity editGroupNameActivity) {
		this.activity = editGroupNameActivity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

	final EidtGroupNameActivity activity;
}
