/*
 * Flips the version-notice flag and saves it as "true" or "false" under ConfigKey.VersionNotice.
 * It then shows the matching switch image and asks VersionChecker to reschedule its check once the
 * new value is stored.
 */
package com.welnelio.other;

import android.view.View;

import com.welnelio.exchange2.R;
import com.welnelio.exchange2.dao.ConfigKey;
import com.welnelio.util.VersionChecker;

class VersionNoticeToggleListener implements View.OnClickListener {

	final SettingActivity activity;
	
	VersionNoticeToggleListener(SettingActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.versionNoticeEnabled = !activity.versionNoticeEnabled;
		activity.preferences.setValue(ConfigKey.VersionNotice, String.valueOf(activity.versionNoticeEnabled));
		activity.versionNoticeImage.setImageResource(activity.versionNoticeEnabled ? R.drawable.switch_on : R.drawable.switch_off);
		VersionChecker.getInstance().rescheduleCheck();
	}
}
