/*
 * Same as SettingContextMenuClickListener: a plain click shows the clicked view's own context
 * menu.
 */
package com.welnelio.other;

import android.view.View;

class SettingContextMenuOpenListener implements View.OnClickListener {

	final SettingActivity activity;
	
	SettingContextMenuOpenListener(SettingActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		v.showContextMenu();
	}
}
