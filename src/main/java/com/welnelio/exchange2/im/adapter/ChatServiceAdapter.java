package com.welnelio.exchange2.im.adapter;

import android.os.RemoteException;
import android.util.Log;

import com.welnelio.exchange2.im.service.IChatService;

/**
 * Thin wrapper over the remote IChatService. RemoteException is caught and logged only, so callers
 * never learn that a call failed.
 */
public class ChatServiceAdapter {

	private IChatService service;

	/**
	 * service must not be null. A null would throw NullPointerException in every method, and that
	 * is not caught.
	 */
	public ChatServiceAdapter(IChatService service) {
		Log.i("JPushChatServiceAdapter", "New JPushChatServiceAdapter construced");
		this.service = service;
    }

	public void deleteMessage(String key) {
		try {
			service.cancelMessage(key);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public void resendMessage(String subject, String key, String address,
			String phone, long timestamp, String message, String plainText,
			int type) {
		try {
			Log.i("JPushChatServiceAdapter", "Called resendMessageByAsync(): " + phone
					+ ": " + message);
			// Resend goes through pushMessage, while a new send goes through pushQueuedMessage.
			service.pushMessage(subject, key, address, phone, timestamp, message, plainText,
					type);
		} catch (RemoteException e) {
			Log.e("JPushChatServiceAdapter", "caught RemoteException: " + e.getMessage());
		}
	}

	public void sendMessage(String subject, String key, String from,
			String address, String message, int type) {
		try {
			Log.i("JPushChatServiceAdapter", "Called sendMessageByAsync(): " + from + ": "
					+ address);
			service.pushQueuedMessage(subject, key, from, address, message,
					type);
		} catch (RemoteException e) {
			Log.e("JPushChatServiceAdapter", "caught RemoteException: " + e.getMessage());
		}
	}

}
