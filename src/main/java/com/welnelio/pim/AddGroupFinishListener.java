package com.welnelio.pim;

import android.view.View;

/**
 * Closes the add-group screen when the view is clicked.
 */
class AddGroupFinishListener implements View.OnClickListener {
	final AddGroupActivity activity;

	AddGroupFinishListener(AddGroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
