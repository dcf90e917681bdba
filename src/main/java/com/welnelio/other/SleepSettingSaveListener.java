/*
 * Saves the do-not-disturb dialog when OK is pressed. It writes flag|begin|end to ConfigKey.Sleep
 * and then updates the summary text on the settings screen.
 */
package com.welnelio.other;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.welnelio.exchange2.R;
import com.welnelio.exchange2.dao.ConfigKey;

class SleepSettingSaveListener implements DialogInterface.OnClickListener {

	final SleepSettingClickListener owner;
	private final RadioGroup group;
	private final EditText beginText;
	private final EditText endText;
	
	SleepSettingSaveListener(SleepSettingClickListener owner, RadioGroup group, EditText beginText, EditText endText) {
		this.owner = owner;
		this.group = group;
		this.beginText = beginText;
		this.endText = endText;
	}

	public void onClick(DialogInterface dialoginterface,
			int i) {
		StringBuilder sb = new StringBuilder();
		// The first radio button saves flag "1" and anything else saves "0". This matches the
		// check SleepSettingClickListener makes when loading.
		if (group.getCheckedRadioButtonId() == R.id.setting_sleep_radiobutton_1) {
			sb.append("1|");
		} else {
			sb.append("0|");
		}
		sb.append(beginText.getText().toString()
				+ "|" + endText.getText().toString());
		owner.activity.preferences.setValue(ConfigKey.Sleep,
				sb.toString());
		// 更新文本显示
		if (group.getCheckedRadioButtonId() == R.id.setting_sleep_radiobutton_1) {
			// For begin "22:00" and end "07:00" the summary reads "22:00 到 07:00"; with the second
			// button checked it shows "关闭" instead.
			owner.activity.sleepText.setText(beginText.getText().toString()
					+ " 到 " + endText.getText().toString());
		} else {
			owner.activity.sleepText.setText("关闭");
		}
	}
}
