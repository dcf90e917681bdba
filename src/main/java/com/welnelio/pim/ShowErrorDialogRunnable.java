/*
 * Runs on the thread of the handler it is posted to and shows a dialog offering to queue a
 * correction that could not be sent without a network. Yes passes the account, contact and text to
 * CorrectionConfirmListener; no passes only this object to CorrectionCancelListener.
 */
package com.welnelio.pim;

import android.app.AlertDialog;

import com.welnelio.exchange2.R;
import com.welnelio.exchange2.model.AccountInfo;
import com.welnelio.pim.model.ContactDetail;

class ShowErrorDialogRunnable implements Runnable {
	final SendRecoveryThread owner;
	private final AccountInfo accountInfo;
	private final ContactDetail contact;
	private final String text;

	ShowErrorDialogRunnable(SendRecoveryThread owner, AccountInfo accountInfo, ContactDetail contact, String text){
		this.owner = owner;
		this.accountInfo = accountInfo;
		this.contact = contact;
		this.text = text;
	}

	@Override
	public void run() {
		// The activity is reached through SendRecoveryThread and then RecoveryConfirmListener.
		new AlertDialog.Builder(this.owner.owner.activity)
		.setTitle("纠错提示")
		.setMessage(this.owner.owner.activity.getString(R.string.cache_request_msg))
		.setNeutralButton(this.owner.owner.activity.getString(R.string.dialog_yes), new CorrectionConfirmListener(this, accountInfo, contact, text))
		.setNegativeButton(owner.owner.activity.getString(R.string.dialog_no), new CorrectionCancelListener(this))
		.create().show();
	}
}
