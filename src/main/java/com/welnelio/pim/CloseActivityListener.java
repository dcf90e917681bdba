/*
 * Finishes the EidtGroupNameActivity it holds when the view is clicked, exactly as
 * CancelActivityListener does.
 */
package com.welnelio.pim;

import android.view.View;

class CloseActivityListener implements View.OnClickListener {

	CloseActivityListener(EidtGroupNameActivity editGroupNameActivity) {
		this.activity = editGroupNameActivity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

	final EidtGroupNameActivity activity;
}
