/*
 * Closes the settings screen by finishing SettingActivity when the bound view is clicked.
 */
package com.welnelio.other;

import android.view.View;

class SettingCloseClickListener implements View.OnClickListener {

	final SettingActivity activity;
	
	SettingCloseClickListener(SettingActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.finish();
	}
}
