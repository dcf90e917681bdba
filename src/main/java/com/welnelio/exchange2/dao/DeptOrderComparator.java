/*
 * Sorts ContactItem entries by score, highest first: 100 when the item's key equals the given key,
 * plus 1 when its contact's mobile equals the given mobile.
 */
package com.welnelio.exchange2.dao;

import java.util.Comparator;

class DeptOrderComparator implements Comparator {
	final ContactDao contactDao;
	private String mobile;
	private String key;

	DeptOrderComparator(ContactDao contactDao, String mobile, String key) {
		this.contactDao = contactDao;
		this.mobile = mobile;
		this.key = key;
	}

	public int compareDepts(ContactItem item1, ContactItem item2) {
		int i = 0;
		if (item1.key.equals(this.key))
			i = 0 + 100;
		if (item1.contacts.getMobile().equals(this.mobile))
			++i;
		int j = 0;
		if (item2.key.equals(this.key))
			j = 0 + 100;
		if (item2.contacts.getMobile().equals(this.mobile))
			++j;
		// E.g. key-only (100) sorts before mobile-only (1); equal scores compare as 0.
		return i > j ? -1 : (i < j ? 1 : 0);
	}

	@Override
	public int compare(Object obj1, Object obj2) {
		return compareDepts((ContactItem) obj1, (ContactItem) obj2);
	}
}
