/*
 * Wraps an IChatService so callers can delete, resend or queue chat messages without handling
 * RemoteException. Each method forwards its arguments to one service call and only logs or prints
 * a remote failure, so the caller gets no signal that the call failed.
 */
package com.welnelio.exchange2.im.adapter;

import android.os.RemoteException;
import android.util.Log;

import com.welnelio.exchange2.im.service.IChatService;

public class ChatServiceAdapter {

	private IChatService service;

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

	public void resendMessage(String rowId, String jid, String deviceId,
			String toId, long date, String content, String extension,
			int msgType) {
		try {
			Log.i("JPushChatServiceAdapter", "Called resendMessageByAsync(): " + toId
					+ ": " + content);
			// Unlike sendMessage, this call carries an existing row id and the original date along
			// with the content.
			service.pushMessage(rowId, jid, deviceId, toId, date, content, extension,
					msgType);
		} catch (RemoteException e) {
			Log.e("JPushChatServiceAdapter", "caught RemoteException: " + e.getMessage());
		}
	}

	public void sendMessage(String jid, String deviceId, String toId,
			String content, String extension, int msgType) {
		try {
			Log.i("JPushChatServiceAdapter", "Called sendMessageByAsync(): " + toId + ": "
					+ content);
			service.pushQueuedMessage(jid, deviceId, toId, content, extension,
					msgType);
		} catch (RemoteException e) {
			Log.e("JPushChatServiceAdapter", "caught RemoteException: " + e.getMessage());
		}
	}

}
