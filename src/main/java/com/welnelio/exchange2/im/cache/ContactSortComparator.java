/*
 * Orders contacts by the upper-cased first sortKey character, then by name; any exception gives 1.
 */
package com.welnelio.exchange2.im.cache;

import com.welnelio.exchange2.im.model.Contact;

import java.util.Comparator;

public class ContactSortComparator implements Comparator {

	public int compareNames(Contact c1, Contact c2) {
		int result;
		try {
			if (c1.sortKey.length() > 0 && c2.sortKey.length() > 0) {
				char key1 = Character.toUpperCase(c1.sortKey.charAt(0));
				char key2 = Character.toUpperCase(c2.sortKey.charAt(0));
				result = (key1 != key2) ? (key1 - key2) : c1.name
						.compareTo(c2.name);
			} else {
				// With key lengths 0 and 3, 3 - 0 is positive, so the empty-keyed c1 sorts after
				// c2; two empty keys tie.
				result = c2.sortKey.length() - c1.sortKey.length();
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = 1;
		}
		return result;
	}

	@Override
	public int compare(Object o1, Object o2) {
		return compareNames((Contact) o1, (Contact) o2);
	}
}
