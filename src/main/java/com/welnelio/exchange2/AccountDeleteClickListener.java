/*
 * Shows a delete confirmation dialog when its view is clicked, but only while the activity's
 * defaultPk is non-zero, so with defaultPk at zero a click does nothing. The OK button gets a
 * RetryDialogListener and the Cancel button a NoopDialogListener, each built around this listener.
 */
package com.welnelio.exchange2;

import android.app.AlertDialog;
import android.view.View;

class AccountDeleteClickListener implements View.OnClickListener {
	final AccountListActivity activity;

	AccountDeleteClickListener(AccountListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.defaultPk != 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(R.string.accountlist_delete)
					.setMessage(R.string.accountlist_delete_tips)
					.setPositiveButton(R.string.dialog_ok,
							new RetryDialogListener(this))
					.setNegativeButton(R.string.dialog_cancel,
							new NoopDialogListener(this)).show();
		}
	}
}
