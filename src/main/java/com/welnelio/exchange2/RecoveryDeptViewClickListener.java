/*
 * On click, shows a dialog whose message is the activity's current deptPath. Its single OK button
 * has a listener that does nothing, so pressing it just closes the dialog.
 */
package com.welnelio.exchange2;

import android.app.AlertDialog;
import android.view.View;

class RecoveryDeptViewClickListener implements View.OnClickListener {
	final RecoveryActivity activity;

	RecoveryDeptViewClickListener(RecoveryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.recovery_commit_dept_view_tips);
		builder.setMessage(activity.deptPath);
		builder.setPositiveButton(R.string.dialog_ok,
				new RecoveryDeptViewDialogListener(this));
		builder.show();
	}
}
