/*
 * Flips a button between two labels, sets PimActivity's orderType to match, then reloads the
 * contact list with RefreshContactListTask.
 */
package com.welnelio.pim;

import android.view.View;
import android.widget.Button;

class ToggleButtonListener implements View.OnClickListener {
	ToggleButtonListener(PimActivity pimActivity,
			String onText, String offText) {
		this.activity = pimActivity;
		this.onText = onText;
		this.offText = offText;
	}

	@Override
	public void onClick(View view) {
		activity.orderChanged = true;
		Button button = (Button) view;

		// The current label decides the switch: a button showing onText changes to offText with
		// order type 1, and any other label changes to onText with order type 0. orderChanged is
		// set on every click.
		if (button.getText().toString().equals(onText)) {
			button.setText(offText);
			activity.orderType = String.valueOf(1);
		} else {
			button.setText(onText);
			activity.orderType = String.valueOf(0);
		}
		// 重新刷新一下联系人列表
		new RefreshContactListTask(activity).execute(new String[0]);
	}

	final PimActivity activity;
	private final String onText;
	private final String offText;
}
