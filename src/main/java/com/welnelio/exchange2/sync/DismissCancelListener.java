/*
 * Cancel listener that dismisses the dialog once it is cancelled, for example by the OK button's
 * cancel call.
 */
package com.welnelio.exchange2.sync;

import android.content.DialogInterface;

class DismissCancelListener implements DialogInterface.OnCancelListener {
	final ContactDownloadTask task;

	DismissCancelListener(ContactDownloadTask task) {
		this.task = task;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		dialog.dismiss();
	}
}
