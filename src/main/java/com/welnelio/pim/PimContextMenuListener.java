/*
 * Builds the two-entry order menu under a header; both items sit in group 1, and ids 0 and 1 tell
 * the chosen item apart, with each item's order equal to its id.
 */
package com.welnelio.pim;

import android.view.ContextMenu;
import android.view.View;

import com.welnelio.exchange2.R;

class PimContextMenuListener implements View.OnCreateContextMenuListener {

	PimContextMenuListener(PimActivity pimActivity) {
		this.activity = pimActivity;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {

		menu.add(1, 0, 0, activity.getString(R.string.dept_custom_order));
		menu.add(1, 1, 1, activity.getString(R.string.dept_hot_order));

		menu.setHeaderTitle(activity.getString(R.string.dept_order));
	}

	final PimActivity activity;
}
