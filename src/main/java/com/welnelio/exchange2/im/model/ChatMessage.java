/*
 * Serializable holder for one message; its string fields start empty rather than null, enabled
 * starts true and every number starts at 0.
 */
package com.welnelio.exchange2.im.model;

import java.io.Serializable;

public class ChatMessage implements Serializable {
	
	public long id;
	public long threadId;
	public int status;
	public long timestamp;
	public String subject = "";
	public int type;
	public String mimeType = "";
	public int protocol = 0;
	public String attachment = "";
	public String note = "";
	public long date;
	public int readFlag;
	public String body = "";
	public String address = "";
	public String ownerId = "";
	public String packetId = "";
	public boolean enabled = true;
	public int lockState = 0;
	
}
