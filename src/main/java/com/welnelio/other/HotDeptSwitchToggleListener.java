/*
 * Flips the hot-department switch flag and saves it as "true" or "false" under
 * ConfigKey.HotDeptSwitch. It then swaps the on/off image and resets UpgradeHotDeptHandler's
 * schedule after the value is stored.
 */
package com.welnelio.other;

import android.view.View;

import com.welnelio.exchange2.R;
import com.welnelio.exchange2.dao.ConfigKey;
import com.welnelio.exchange2.sync.UpgradeHotDeptHandler;

class HotDeptSwitchToggleListener implements View.OnClickListener {

	final SettingActivity activity;
	
	HotDeptSwitchToggleListener(SettingActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.hotDeptSwitchEnabled = !activity.hotDeptSwitchEnabled;
		activity.preferences.setValue(ConfigKey.HotDeptSwitch, String.valueOf(activity.hotDeptSwitchEnabled));
		activity.hotDeptSwitchImage.setImageResource(activity.hotDeptSwitchEnabled ? R.drawable.switch_on : R.drawable.switch_off);
		UpgradeHotDeptHandler.getInstance().resetSchedule();
	}
}
