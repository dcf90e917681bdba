/*
 * Handles the secretary switch button: sets switchState "0" but keeps modeState, shows the switch
 * on and both mode buttons off, then calls saveSecretaryInfo. Exceptions are only logged. Because
 * the mode is kept, the setting string keeps the last chosen mode, e.g. "0|1|1" after replace
 * mode.
 */
package com.welnelio.other;

import android.view.View;

import com.welnelio.exchange2.R;

class SecretarySwitchOnListener implements View.OnClickListener {

	final SecretaryActivity activity;
	
	SecretarySwitchOnListener(SecretaryActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		try {
			activity.switchState = "0";
			activity.switchButton
					.setCompoundDrawablesWithIntrinsicBounds(
							null,
							activity.getResources()
									.getDrawable(
											R.drawable.ic_secretary_switch_on),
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
											R.drawable.ic_secretary_mode_replace_off),
							null, null);
			activity.saveSecretaryInfo();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
