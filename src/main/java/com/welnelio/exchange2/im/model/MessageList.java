/*
 * Serializable list of items plus a total; clear empties items but leaves total unchanged.
 */
package com.welnelio.exchange2.im.model;

import java.io.Serializable;
import java.util.LinkedList;

public class MessageList implements Serializable {
	
	public LinkedList items = new LinkedList();
	public long total = 0L;
	
	public void clear () {
		items.clear();
	}
	
}
