/*
 * Runs when the help dialog's button is pressed. It writes "0" for the setting key through the
 * DAO, then has the overlay manager remove the overlay view passed in at construction.
 */
package com.welnelio.util;

import android.content.DialogInterface;
import android.view.View;

import com.welnelio.exchange2.dao.SystemDao;
import com.welnelio.exchange2.dao.SystemKey;

class HelpDialogOkListener implements DialogInterface.OnClickListener {

	final HelpOverlayManager helper;
	private final SystemDao settingDao;
	private final SystemKey settingKey;
	private final View contentView;

	HelpDialogOkListener(HelpOverlayManager helper,
			SystemDao settingDao, SystemKey settingKey, View contentView) {
		this.helper = helper;
		this.settingDao = settingDao;
		this.settingKey = settingKey;
		this.contentView = contentView;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.settingDao.setValue(this.settingKey, "0");
		this.helper.removeHelpView(this.contentView);
	}
}
