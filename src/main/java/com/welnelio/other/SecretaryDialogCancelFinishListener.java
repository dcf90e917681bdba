/*
 * Finishes the secretary activity whenever the dialog it is attached to is cancelled, such as by
 * the back key.
 */
package com.welnelio.other;

import android.content.DialogInterface;

class SecretaryDialogCancelFinishListener implements DialogInterface.OnCancelListener {

	final SecretaryActivity activity;
	
	SecretaryDialogCancelFinishListener(SecretaryActivity activity) {
		this.activity = activity;
	}

	public void onCancel(DialogInterface dialog) {
		activity.finish();
	}
}
