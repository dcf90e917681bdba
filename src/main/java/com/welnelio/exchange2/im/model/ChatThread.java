package com.welnelio.exchange2.im.model;

import android.text.TextUtils;

import com.welnelio.exchange2.model.ContactInfo;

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
	 * Items are cast to ContactInfo, so the list must hold only ContactInfo objects.
	 */
	public List recipients = null;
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
	 * Comma-joined recipients, using the name when a contact has no address. Example: addresses a
	 * and b give "a,b".
	 */
	public String getRecipientAddresses() {
    	StringBuilder addressBuf = new StringBuilder();
        if (recipients != null && recipients.size() > 0) {
            Iterator it = recipients.iterator();
            while (it.hasNext()) {
                ContactInfo c = (ContactInfo) it.next();
                if (!TextUtils.isEmpty(c.address)) {
                    addressBuf.append(c.address + ",");
                } else {
                    addressBuf.append(c.name + ",");
                }
            }
        }
        // Drops the comma appended after the last entry.
        return addressBuf.subSequence(0, addressBuf.length() - 1).toString();
	}
	
	/**
	 * Space-joined names, skipping empty ones. Returns null when there are no recipients or none
	 * has a name.
	 */
	public String getRecipientNames () {
	    StringBuilder nameBuf = new StringBuilder();
		if (recipients == null || recipients.size() == 0) {
		    return null;
		}
	    Iterator it = recipients.iterator();
	    while (it.hasNext()) {
	        ContactInfo c = (ContactInfo) it.next();
			if (!TextUtils.isEmpty(c.name)) {
			    nameBuf.append(c.name + " ");
			}
		}
		return nameBuf.length() > 0 ? nameBuf.toString().trim() : null;
	}
}
