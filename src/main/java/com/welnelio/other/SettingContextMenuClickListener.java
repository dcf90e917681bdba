/*
 * Shows the clicked view's context menu on a plain click; the view must be registered for a
 * context menu for one to appear.
 */
package com.welnelio.other;

import android.view.View;

class SettingContextMenuClickListener implements View.OnClickListener {

	final SettingActivity activity;
	
	SettingContextMenuClickListener(SettingActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		v.showContextMenu();
	}
}
