package com.welnelio.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welnelio.exchange2.sync.InitAssistantContactTask;

/**
 * ACTION_INIT_ASSISTANT_CONTACTS, sent after an account is bound: fills the assistant's directory
 * cache.
 */
public class AssistantContactsReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		new InitAssistantContactTask(context.getApplicationContext()).execute();
	}
}
