package com.welnelio.pim;

import android.view.View;

/**
 * Closes the add-group screen when the view is clicked.
 */
class BackClickListener implements View.OnClickListener {
	final AddGroupActivity activity;

	BackClickListener(AddGroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
