/*
 * Dialog button handler that only dismisses the dialog; the stored activity is not used here.
 */
package com.welnelio.exchange2;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {

	final DeptListActivity activity;

	DismissClickListener(final DeptListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
