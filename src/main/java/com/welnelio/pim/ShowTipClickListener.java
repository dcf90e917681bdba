/*
 * On click, shows the tip text given at construction in a dialog whose OK button only dismisses
 * it.
 */
package com.welnelio.pim;

import android.app.AlertDialog;
import android.view.View;

import com.welnelio.exchange2.R;

class ShowTipClickListener implements View.OnClickListener {

	final Dial2Activity activity;
	private final String tip;

	ShowTipClickListener(Dial2Activity activity, String tip){
		this.activity = activity;
		this.tip = tip;
	}
	public void onClick(View v) {
		new AlertDialog.Builder(activity)
		.setTitle(R.string.recovery_commit_dept_view_tips)
		.setMessage(tip)
		.setPositiveButton(R.string.dialog_ok, new DismissDialogListener(this))
		.show();
	}
}
