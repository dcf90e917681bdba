/*
 * Dialog button handler that starts AccountNew3Activity from the account list activity and then
 * dismisses the dialog, so the new-account screen opens as the dialog closes.
 */
package com.welnelio.exchange2;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * 新建账号
 * 
 */
class OpenNewAccountListener implements DialogInterface.OnClickListener {
	final AccountListActivity activity;

	OpenNewAccountListener(AccountListActivity accountListActivity) {
		this.activity = accountListActivity;
	}

	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(activity, AccountNew3Activity.class);
		activity.startActivity(intent);
		dialog.dismiss();
	}
}
