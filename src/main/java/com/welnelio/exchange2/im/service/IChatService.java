package com.welnelio.exchange2.im.service;

import android.os.RemoteException;

/**
 * What the chat screen asks of IMCoreService through its binder (ChatServiceAdapter). The
 * arguments are handed on in order to ChatManager: pushQueuedMessage to sendChatAsync,
 * pushMessage to resendChat.
 */
public interface IChatService {

	void cancelMessage(String key) throws RemoteException;

	void pushMessage(String rowId, String jid, String deviceId, String toId, long date,
			String content, String extension, int msgType) throws RemoteException;

	void pushQueuedMessage(String jid, String deviceId, String toId, String content,
			String extension, int msgType) throws RemoteException;
}
