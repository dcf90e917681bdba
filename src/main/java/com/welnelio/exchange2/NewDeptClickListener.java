/*
 * Asks for confirmation before adding a department. It shows an alert whose next button opens the
 * activity's new-department dialog through NewDeptConfirmListener, while cancel just closes the
 * alert.
 */
package com.welnelio.exchange2;

import android.app.AlertDialog;
import android.view.View;

class NewDeptClickListener implements View.OnClickListener {

	final DeptListActivity activity;

	NewDeptClickListener(final DeptListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		new AlertDialog.Builder(activity)
				.setMessage(
						activity.getString(R.string.exchange_list_new_dept_alert))
				.setPositiveButton(R.string.dialog_next,
						new NewDeptConfirmListener(this))
				.setNegativeButton(R.string.dialog_cancel, null).show();
	}
}
