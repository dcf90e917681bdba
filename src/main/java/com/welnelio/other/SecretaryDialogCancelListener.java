/*
 * Same behavior as SecretaryDialogCancelFinishListener: cancelling the attached dialog finishes
 * the secretary activity.
 */
package com.welnelio.other;

import android.content.DialogInterface;

class SecretaryDialogCancelListener implements DialogInterface.OnCancelListener {

	final SecretaryActivity activity;
	
	SecretaryDialogCancelListener(SecretaryActivity activity) {
		this.activity = activity;
	}

	public void onCancel(DialogInterface dialog) {
		activity.finish();
	}
}
