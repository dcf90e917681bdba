/*
 * Selects replace mode: sets switchState "1" and modeState "1", shows the replace-mode button on
 * and the switch and ask-mode buttons off, then calls saveSecretaryInfo. Exceptions are only
 * logged. SecretarySettingThread turns this state into "1|1|1", against "1|0|1" for ask mode.
 */
package com.welnelio.other;

import android.view.View;

import com.welnelio.exchange2.R;

class SecretaryReplaceModeListener implements View.OnClickListener {

	final SecretaryActivity activity;
	
	SecretaryReplaceModeListener(SecretaryActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		try {
			activity.switchState = "1";
			activity.modeState = "1";
			activity.switchButton
					.setCompoundDrawablesWithIntrinsicBounds(
							null,
							activity.getResources()
									.getDrawable(
											R.drawable.ic_secretary_switch_off),
							null, null);
			activity.askModeButton
					.setCompoundDrawablesWithIntrinsicBounds(
							null,
							activity.getResources()
									.getDrawable(
											R.drawable.ic_secretary_mode_ask_off),
							null, null);
			activity.replaceModeButton
					.setCompoundDrawablesWithIntrinsicBounds(
							null,
							activity.getResources()
									.getDrawable(
											R.drawable.ic_secretary_mode_replace_on),
							null, null);
			activity.saveSecretaryInfo();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
