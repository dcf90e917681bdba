/*
 * Runs when the user agrees to queue a correction for later. It wraps the request as a
 * ContactEvent, stores it through the activity's recoveryDao, and reports the outcome to
 * RecoveryActivity.handler as message 1012 on success, or 1013 if any step throws.
 */
package com.welnelio.exchange2;

import android.content.DialogInterface;
import android.os.Message;
import android.text.format.DateFormat;

import com.welnelio.exchange2.sync.ApiMethod;
import com.welnelio.exchange2.sync.ExchangeXmlBuilder;
import com.welnelio.exchange2.model.AccountInfo;
import com.welnelio.exchange2.model.ContactEvent;

class RecoveryCorrectionConfirmListener implements
		DialogInterface.OnClickListener {
	final RecoveryCorrectionDialogRunnable correctionRunnable;
	private final AccountInfo recoveryRequest;
	private final String contactId;
	private final String sendContent;

	RecoveryCorrectionConfirmListener(
			RecoveryCorrectionDialogRunnable correctionRunnable,
			AccountInfo recoveryRequest,
			String contactId, String sendContent) {
		this.correctionRunnable = correctionRunnable;
		this.recoveryRequest = recoveryRequest;
		this.contactId = contactId;
		this.sendContent = sendContent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			ContactEvent contactEvent = new ContactEvent();
			contactEvent.setLabel(ApiMethod.recoverynumber.toString());
			// The event's label holds the recoverynumber method name, its number field carries the
			// whole request XML, and its owner field holds the current time as yyyy-MM-dd
			// HH:mm:ss.
			String requestXml = ExchangeXmlBuilder.buildContactRequest(
					recoveryRequest,
					ApiMethod.recoverynumber,
					contactId, sendContent);
			contactEvent.setNumber(requestXml);
			contactEvent.setPriority(0);
			contactEvent
					.setOwner(DateFormat.format("yyyy-MM-dd HH:mm:ss",
							System.currentTimeMillis()).toString());
			// The activity is reached through the runnable, its send thread and that thread's
			// commit listener.
			correctionRunnable.sendThread.commitDialogListener.activity.recoveryDao.insert(contactEvent);
			Message msg = new Message();
			msg.what = 1012;
			RecoveryActivity.handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = 1013;
			RecoveryActivity.handler.sendMessage(msg);
		}
	}
}
