/*
 * Builds and shows a confirmation dialog asking whether to queue a correction. RecoverySendThread
 * posts it to RecoveryActivity.handler when no network is available, so the dialog is created on
 * the handler's thread. Yes passes the account record, contact id and encoded content on to
 * RecoveryCorrectionConfirmListener, while No has no listener and only closes the dialog.
 */
package com.welnelio.exchange2;

import android.app.AlertDialog;

import com.welnelio.exchange2.model.AccountInfo;

class RecoveryCorrectionDialogRunnable implements Runnable {
	final RecoverySendThread sendThread;
	private final AccountInfo recoveryRequest;
	private final String contactId;
	private final String sendContent;

	RecoveryCorrectionDialogRunnable(RecoverySendThread sendThread,
			AccountInfo recoveryRequest,
			String contactId, String sendContent) {
		this.sendThread = sendThread;
		this.recoveryRequest = recoveryRequest;
		this.contactId = contactId;
		this.sendContent = sendContent;
	}

	@Override
	public void run() {
		new AlertDialog.Builder(sendThread.commitDialogListener.activity)
				.setTitle("纠错提示")
				.setMessage(
						sendThread.commitDialogListener.activity
								.getString(com.welnelio.exchange2.R.string.cache_request_msg))
				.setPositiveButton(
						sendThread.commitDialogListener.activity
								.getString(com.welnelio.exchange2.R.string.dialog_yes),
						new RecoveryCorrectionConfirmListener(
								RecoveryCorrectionDialogRunnable.this,
								recoveryRequest, contactId, sendContent))
				.setNegativeButton(
						sendThread.commitDialogListener.activity
								.getString(com.welnelio.exchange2.R.string.dialog_no),
						null).show();
	}
}
