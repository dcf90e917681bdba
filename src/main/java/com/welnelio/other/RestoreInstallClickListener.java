/*
 * Installs the chosen APK file through the restore activity when the install dialog's positive
 * button is pressed.
 */
package com.welnelio.other;

import android.content.DialogInterface;

import java.io.File;

class RestoreInstallClickListener implements DialogInterface.OnClickListener {
	final RestoreHandler handler;
	private final File file;

	RestoreInstallClickListener(final RestoreHandler handler,
			final File file) {
		this.handler = handler;
		this.file = file;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.handler.activity.installApk(file);
	}
}
