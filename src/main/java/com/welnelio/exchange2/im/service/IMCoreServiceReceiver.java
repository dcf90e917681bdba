package com.welnelio.exchange2.im.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Starts IMCoreService on the IMCORESERVICE broadcast that MainActivity sends at start.
 */
public class IMCoreServiceReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		context.startService(new Intent(context, IMCoreService.class));
	}
}
