/*
 * Serializable contact whose constructor sets every string to empty, so the comparators can call
 * sortKey methods directly. icon is transient, so it is null after deserialization.
 */
package com.welnelio.exchange2.im.model;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class Contact implements Serializable {
    public String name;
	public String sortKey;
	public int kind;
	public transient Drawable icon;
	public String address;
	public int category;
	public long lastContact;
	public boolean selected;
	public String label;
	
	public Contact () {
	    name = "";
		sortKey = "";
		kind = 0;
		icon = null;
		address = "";
		category = 0;
		lastContact = 0L;
		selected = false;
		label = "";
	}
}
