/*
 * Opens the view's context menu on a long press and returns true, so no normal click follows.
 */
package com.welnelio.pim;

import android.view.View;

class OpenMenuLongClickListener implements View.OnLongClickListener {

	OpenMenuLongClickListener(PimActivity pimActivity) {
		this.activity = pimActivity;
	}

	@Override
	public boolean onLongClick(View v) {
		activity.openContextMenu(v);
		return true;
	}

	final PimActivity activity;
}
