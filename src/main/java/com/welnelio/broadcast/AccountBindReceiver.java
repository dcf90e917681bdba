package com.welnelio.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welnelio.exchange2.sync.BindAccountTask;

/**
 * ACTION_GET_ACCOUNT_LIST2: binds the accounts of this phone by SMS token. PreExecuteToast says
 * whether the "binding" toast is shown first.
 */
public class AccountBindReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		new BindAccountTask(context.getApplicationContext(), intent.getBooleanExtra("PreExecuteToast", true)).execute();
	}
}
