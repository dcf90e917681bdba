package com.welnelio.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welnelio.service.CoreService;
import com.welnelio.service.OnlineService;

/**
 * ACTION_START_SERVICE, sent by the start screen: starts the observers of the phone's data
 * (CoreService) and the periodic checks, the queued requests and the version check (OnlineService).
 */
public class StartServiceReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		context.startService(new Intent(context, CoreService.class));
		context.startService(new Intent(context, OnlineService.class));
	}
}
