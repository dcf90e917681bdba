/*
 * Closes the contact details screen by finishing its activity when the close view is clicked.
 */
package com.welnelio.pim;

import android.view.View;

/**
 * 关闭详细信息
 * 
 */
class DetailsCloseListener implements View.OnClickListener {
	final ContactsDetailsActivity activity;
	DetailsCloseListener(ContactsDetailsActivity activity) {
		this.activity = activity;
	}
	public void onClick(View v) {
		activity.finish();
	}
}
