/*
 * Shows the do-not-disturb dialog. It inflates the sleep layout, fills the radio group and both
 * time fields from the ConfigKey.Sleep preference, and attaches time pickers to the fields. The
 * widgets go to SleepSettingSaveListener, so nothing is stored unless OK is pressed; picker
 * changes alone only alter the fields.
 */
package com.welnelio.other;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.welnelio.exchange2.R;
import com.welnelio.exchange2.dao.ConfigKey;

class SleepSettingClickListener implements View.OnClickListener {

	final SettingActivity activity;
	
	SleepSettingClickListener(SettingActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		View layout = LayoutInflater.from(activity).inflate(
				R.layout.setting_sleep, null);
		final RadioGroup radioGroup = (RadioGroup) layout
				.findViewById(R.id.setting_sleep_radiogroup);
		final EditText editText_begin = (EditText) layout
				.findViewById(R.id.setting_sleep_begin);
		final EditText editText_end = (EditText) layout
				.findViewById(R.id.setting_sleep_end);
		// 加载免打扰设置项
		String s = activity.preferences.getValue(ConfigKey.Sleep);
		// The stored value is flag|begin|end, e.g. "1|22:00|07:00". The pipe is escaped because
		// split takes a regex, and fewer than three parts make the indexing below throw.
		String parts[] = s.split("\\|");
		// Flag "1" checks the first radio button; any other flag checks the second.
		if (parts[0].equals("1")) {
			radioGroup.check(R.id.setting_sleep_radiobutton_1);
		} else {
			radioGroup.check(R.id.setting_sleep_radiobutton_2);
		}
		editText_begin.setText(parts[1]);
		editText_begin.setOnClickListener(new SleepBeginPickerClickListener(this, editText_begin));
		editText_end.setText(parts[2]);
		editText_end.setOnClickListener(new SleepEndPickerClickListener(this, editText_end));
		new AlertDialog.Builder(activity)
				.setTitle(R.string.setting_item_sleep).setView(layout)
				.setPositiveButton(R.string.dialog_ok,
						new SleepSettingSaveListener(this, radioGroup, editText_begin, editText_end)).show();
	}
}
