package com.welnelio.observer;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;

import com.welnelio.exchange2.im.cache.ChatAndSmsCache;

/**
 * On each change, reloads the conversations in the shared ChatAndSmsCache instance and notifies
 * its observers.
 */
public class ImSyncObserver extends ContentObserver {
    private Context context;
	public ImSyncObserver(Context context,Handler handler) {
		super(handler);
		this.context=context;
	}
	
	@Override
	public boolean deliverSelfNotifications() {
		return super.deliverSelfNotifications();
	}
	@Override
	public void onChange(boolean selfChange) {
		// Uses the context given at construction to get the cache, and ignores selfChange.
		ChatAndSmsCache instance = ChatAndSmsCache.getInstance(context);
		instance.reloadConversations();
		instance.notifyObservers();
	}
}
