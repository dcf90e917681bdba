package com.welnelio.exchange2.im.model;

/**
 * One chat message or delivery receipt as it goes to the chat server (ChatInterfaceClient).
 */
public class ChatMessage2 {

	public String chatId;
	public String jid;
	public String deviceId;
	public String toId;
	public long date;
	public String content;
	public String extension;
	public int msgType;
	public String sendNO;

}
