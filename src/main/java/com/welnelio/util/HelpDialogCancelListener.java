/*
 * Runs when the help dialog is cancelled rather than confirmed. It stores "0" under its setting
 * key and removes the overlay view, exactly as the OK listener does, so both ways of closing the
 * dialog leave the same state.
 */
package com.welnelio.util;

import android.content.DialogInterface;
import android.view.View;

import com.welnelio.exchange2.dao.SystemDao;
import com.welnelio.exchange2.dao.SystemKey;

class HelpDialogCancelListener implements DialogInterface.OnCancelListener {

	final HelpOverlayManager helper;
	private final SystemDao settingDao;
	private final SystemKey settingKey;
	private final View contentView;

	HelpDialogCancelListener(HelpOverlayManager helper,
			SystemDao settingDao, SystemKey settingKey, View contentView) {
		this.helper = helper;
		this.settingDao= settingDao;
		this.settingKey = settingKey;
		this.contentView = contentView;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		this.settingDao.setValue(this.settingKey, "0");
		this.helper.removeHelpView(this.contentView);
	}
}
