/*
 * Dialog button listener that cancels the dialog on click, which then fires any cancel listener
 * set on that dialog.
 */
package com.welnelio.exchange2.sync;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
	final ContactDownloadTask task;

	CancelClickListener(ContactDownloadTask task) {
		this.task = task;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
	}
}
