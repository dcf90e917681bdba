package com.welnelio.exchange2.im.service;

/**
 * Told of each incoming chat message (ReceiveChatTask); IMCoreService shows it as notification 10006.
 */
public interface NotificationListener {
	void onNotification(String fromId, String message);
}
