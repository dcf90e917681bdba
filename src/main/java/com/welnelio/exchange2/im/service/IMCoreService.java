package com.welnelio.exchange2.im.service;

import android.content.Intent;
import android.os.IBinder;

import com.welnelio.base.BaseService;
import com.welnelio.exchange2.im.cache.ChatManager;

/**
 * The chat service: while it runs, incoming messages are announced (notification 10006), and the
 * chat screen binds it to send and resend through ChatManager. Started by the IMCORESERVICE
 * broadcast (IMCoreServiceReceiver).
 */
public class IMCoreService extends BaseService {

	public static final String ACTION = "com.welnelio.exchange2.im.service.IMCORESERVICE";

	private ChatBinder binder;

	@Override
	public void onCreate() {
		super.onCreate();
		binder = new ChatBinder(this);
		ChatManager.getInstance().setListener(new ChatNotifier(this));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onDestroy() {
		ChatManager.getInstance().clearListener();
		super.onDestroy();
	}
}
