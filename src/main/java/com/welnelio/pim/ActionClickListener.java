package com.welnelio.pim;

import android.view.View;

/**
 * Passes clicks on to the activity's onActionClick.
 */
class ActionClickListener implements View.OnClickListener {

	ActionClickListener(PimActivity pimActivity) {
		this.activity = pimActivity;
	}

	@Override
	public void onClick(View view) {
		activity.onActionClick();
	}

	final PimActivity activity;
}
