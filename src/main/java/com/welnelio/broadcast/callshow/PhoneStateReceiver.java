package com.welnelio.broadcast.callshow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

/**
 * android.intent.action.PHONE_STATE: hands the call's state (IDLE, RINGING or OFFHOOK) and number to
 * CallStateListener, which shows the caller's directory entry over the screen.
 */
public class PhoneStateReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
		if (state != null) {
			CallStateListener.getInstance().dispatchState(state,
					intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER));
		}
	}
}
