/*
 * Click handler that opens AddGroupActivity from the given CategoryActivity, which serves both as
 * the intent's context and as the launcher.
 */
package com.welnelio.pim;

import android.content.Intent;
import android.view.View;

class CategoryAddClickListener implements View.OnClickListener {
	final CategoryActivity activity;

	CategoryAddClickListener(CategoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, AddGroupActivity.class);
		activity.startActivity(intent);
	}

}
