/*
 * Keeps the chat screen's chatService field in step with its binding: a ChatServiceAdapter on
 * connect, null again on disconnect.
 */
package com.welnelio.exchange2.im.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.welnelio.exchange2.im.adapter.ChatServiceAdapter;
import com.welnelio.exchange2.im.service.IChatService;

/**
 * Hands IMCoreService's binder to the chat screen as its ChatServiceAdapter.
 */
class IMServiceConnection implements ServiceConnection {

	final ChatAndSmsActivity activity;

	IMServiceConnection(ChatAndSmsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// A binder that does not implement IChatService leaves chatService unchanged.
		if (service instanceof IChatService) {
			activity.chatService = new ChatServiceAdapter((IChatService) service);
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		activity.chatService = null;
	}
}
