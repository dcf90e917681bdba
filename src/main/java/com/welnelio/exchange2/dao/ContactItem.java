/*
 * Pairs a fixed ContactDao owner with a key and Contacts value, both null until set.
 */
package com.welnelio.exchange2.dao;

import com.welnelio.exchange2.model.Contacts;

class ContactItem {
	final ContactDao owner;
	String key;
	Contacts contacts;

	ContactItem(ContactDao owner) {
		this.owner = owner;
		this.key = null;
		this.contacts = null;
	}
}
