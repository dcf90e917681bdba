package com.welnelio.exchange2.im.activity;

import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;

/**
 * Watches the SMS conversations and the chat table while the chat screen is in front: a change
 * reloads the messages and the "change person" picker.
 */
class EntityObserver extends ContentObserver {

	final ChatAndSmsActivity activity;

	EntityObserver(ChatAndSmsActivity activity) {
		super(new Handler(Looper.getMainLooper()));
		this.activity = activity;
	}

	@Override
	public void onChange(boolean selfChange) {
		activity.reloadMessages();
		activity.refreshList();
	}
}
