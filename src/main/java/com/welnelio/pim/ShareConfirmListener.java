/*
 * When the share dialog is confirmed, starts a SaveContactsTask for the InterceptMessageActivity,
 * so the contact is saved off the UI thread.
 */
package com.welnelio.pim;

import android.content.DialogInterface;

class ShareConfirmListener implements DialogInterface.OnClickListener {
	ShareConfirmListener(InterceptMessageActivity interceptMessageActivity) {
		this.activity = interceptMessageActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {

		new SaveContactsTask(activity).execute();
	}

	final InterceptMessageActivity activity;
}
