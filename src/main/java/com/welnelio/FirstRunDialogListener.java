package com.welnelio;

import android.content.DialogInterface;
import android.content.Intent;

import com.welnelio.service.ResumeCallLogService;
import com.welnelio.util.DeviceInfo;

/**
 * Handles OK on the upgrade dialog. The dialog cannot be cancelled, so this is the only way
 * forward. The resume service is started only when DeviceInfo.isSamsung() is true.
 */
class FirstRunDialogListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	FirstRunDialogListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int button) {
		if (DeviceInfo.isSamsung()) {
			Intent resumeIntent = new Intent(
					activity, ResumeCallLogService.class);
			activity.startService(resumeIntent);
		}
		activity.startServices();
		this.activity.startFinishTimer();
	}

}
