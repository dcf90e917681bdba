package com.welnelio.exchange2.im.model;

/**
 * The chat server's answer to a sent message: status 0 = sent, 1011 = receiver not registered;
 * the server's date, the packet id and the send number. Plain holder with no constructor.
 */
public class Summary {

	public long date;
	public int status;
	public String packetId;
	public String sendNO;
	
}
