/*
 * Opens a multi-choice call-log dialog whose checkboxes write straight into
 * activity.dialListChecked. A three-element snapshot of that array, taken beforehand, is handed to
 * the cancel listener, so the array must hold at least three entries.
 */
package com.welnelio.other;

import android.app.AlertDialog;
import android.view.View;

import com.welnelio.exchange2.R;

class DialListSettingClickListener implements View.OnClickListener {

	final SettingActivity activity;
	
	DialListSettingClickListener(SettingActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		// 复制当前的选择状态
		final boolean[] callLogEnabled = { activity.dialListChecked[0],
				activity.dialListChecked[1], activity.dialListChecked[2] };
		new AlertDialog.Builder(activity)
				.setTitle(R.string.setting_item_diallist)
				.setMultiChoiceItems(activity.dialListNames, activity.dialListChecked,
						new MultiChoiceWarningListener(this))
				.setOnCancelListener(new MultiChoiceCancelListener(this, callLogEnabled))
				.setPositiveButton(R.string.dialog_ok, new MultiChoiceConfirmListener(this)).show();
	}
}
