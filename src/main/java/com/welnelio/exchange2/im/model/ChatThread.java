package com.welnelio.exchange2.im.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

public class ChatThread implements Serializable {
		
	public long messageId;
	public long threadId;
	public int count;
	public int status;
	private int flags = 0;
	public String snippet = "";
	public int type;
	public int colorIndex = 0;
	public int unreadCount;
	/**
	 * The conversation's recipients: address holds the number, name the display name.
	 */
	public List<Contact> recipients = null;
	public int state = 0;
	public int mode = 0;
	public String title = "";
	public String subtitle = "";
	public String extra = "";
	public int priority = 0;
	public String preview = "";
	public long lastDate;
	
	public int getFlags() {
	    return flags;
	}
	
	/**
	 * Returns this so that calls can be chained.
	 */
	public ChatThread setFlags(int flags) {
	    this.flags = flags;
		return this;
	}
	
	/**
	 * Comma-joined recipient names, using the address when a contact has no name. Example: names a
	 * and b give "a,b".
	 */
	public String getRecipientAddresses() {
    	StringBuilder addressBuf = new StringBuilder();
        if (recipients != null && recipients.size() > 0) {
            Iterator it = recipients.iterator();
            while (it.hasNext()) {
                Contact c = (Contact) it.next();
                if (!TextUtils.isEmpty(c.name)) {
                    addressBuf.append(c.name + ",");
                } else {
                    addressBuf.append(c.address + ",");
                }
            }
        }
        // Drops the comma appended after the last entry.
        return addressBuf.length() > 0 ? addressBuf.subSequence(0, addressBuf.length() - 1).toString() : "";
	}
	
	/**
	 * Space-joined addresses (numbers), skipping empty ones. Returns null when there are no
	 * recipients or none has an address.
	 */
	public String getRecipientNames () {
	    StringBuilder nameBuf = new StringBuilder();
		if (recipients == null || recipients.size() == 0) {
		    return null;
		}
	    Iterator it = recipients.iterator();
	    while (it.hasNext()) {
	        Contact c = (Contact) it.next();
			if (!TextUtils.isEmpty(c.address)) {
			    nameBuf.append(c.address + " ");
			}
		}
		return nameBuf.length() > 0 ? nameBuf.toString().trim() : null;
	}
}
