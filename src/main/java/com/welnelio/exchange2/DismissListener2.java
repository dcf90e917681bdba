/*
 * Dialog button handler that dismisses the dialog whose button was clicked, whichever button it
 * is.
 */
package com.welnelio.exchange2;

import android.content.DialogInterface;

/**
 * 关闭对话框
 * 
 */
class DismissListener2 implements DialogInterface.OnClickListener {
	final AccountListActivity activity;

	DismissListener2(AccountListActivity accountListActivity) {
		this.activity = accountListActivity;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
