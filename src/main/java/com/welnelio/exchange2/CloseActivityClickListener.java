/*
 * Click handler that finishes the department details activity it was built with, closing that
 * screen.
 */
package com.welnelio.exchange2;

import android.view.View;

class CloseActivityClickListener implements View.OnClickListener {

	final DeptDetailsActivity activity;

	CloseActivityClickListener(final DeptDetailsActivity activity) {
		this.activity=activity;
	}
	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
