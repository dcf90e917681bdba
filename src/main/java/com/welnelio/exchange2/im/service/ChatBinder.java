package com.welnelio.exchange2.im.service;

import android.os.Binder;

import com.welnelio.exchange2.im.cache.ChatManager;

/**
 * IMCoreService's local binder: the IChatService calls go to ChatManager.
 */
public class ChatBinder extends Binder implements IChatService {

	final IMCoreService service;

	ChatBinder(IMCoreService service) {
		this.service = service;
	}

	@Override
	public void cancelMessage(String key) {
		// Sending runs at once in ChatManager's tasks, so there is no queued message to cancel.
	}

	@Override
	public void pushMessage(String rowId, String jid, String deviceId, String toId, long date,
			String content, String extension, int msgType) {
		ChatManager.getInstance().resendChat(rowId, jid, deviceId, toId, date, content,
				extension, msgType);
	}

	@Override
	public void pushQueuedMessage(String jid, String deviceId, String toId, String content,
			String extension, int msgType) {
		ChatManager.getInstance().sendChatAsync(jid, deviceId, toId, content, extension, msgType);
	}
}
