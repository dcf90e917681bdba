/*
 * Dialog button handler that stores a recovery-number request rather than sending it. It builds
 * the request body with ExchangeXmlBuilder from the account, user name and password. It wraps that
 * body in a ContactEvent whose label is the recoverynumber method name and whose owner holds the
 * creation time as text. The event is then inserted through the accountStore of the activity
 * reached through the commit listener.
 */
package com.welnelio.exchange2;

import android.content.DialogInterface;
import android.text.format.DateFormat;

/**
 * 保存离线恢复请求
 * 
 */
class SaveRecoveryListener implements DialogInterface.OnClickListener {
	private final com.welnelio.exchange2.model.AccountInfo account;
	private final String userName;
	private final String password;
	final RecoveryCommitListener3 commitListener;

	SaveRecoveryListener(RecoveryCommitListener3 commitListener,
			com.welnelio.exchange2.model.AccountInfo account, final String userName,
			final String password) {
		this.commitListener = commitListener;
		this.account = account;
		this.userName = userName;
		this.password = password;
	}

	public void onClick(DialogInterface dialog, int which) {
		com.welnelio.exchange2.model.ContactEvent mail = new com.welnelio.exchange2.model.ContactEvent();
		mail.setLabel(com.welnelio.exchange2.sync.ApiMethod.recoverynumber.toString());
		mail.setNumber(com.welnelio.exchange2.sync.ExchangeXmlBuilder.buildContactRequest(account,
				com.welnelio.exchange2.sync.ApiMethod.recoverynumber, userName, password));
		mail.setPriority(0);
		mail.setOwner(DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis())
				.toString());
		this.commitListener.listener.activity.accountStore.insert(mail);
	}
}
