/*
 * Selects ask mode: sets switchState "1" and modeState "0", shows the switch and replace-mode
 * buttons off and the ask-mode button on, then calls saveSecretaryInfo. Any exception, such as a
 * missing drawable, is only logged.
 */
package com.welnelio.other;

import android.view.View;

import com.welnelio.exchange2.R;

class SecretaryAskModeListener implements View.OnClickListener {

	final SecretaryActivity activity;
	
	SecretaryAskModeListener(SecretaryActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		try {
			// SecretarySettingThread builds its setting string from these two fields; this state
			// gives "1|0|1".
			activity.switchState = "1";
			activity.modeState = "0";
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
											R.drawable.ic_secretary_mode_ask_on),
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
