/*
 * Orders contacts by the upper-cased first character of sortKey, then by name when those match. An
 * empty key counts as char 0, so it sorts before any key with letters. Any exception, such as a
 * null field, gives 1.
 */
package com.welnelio.exchange2.im.cache;

import com.welnelio.exchange2.im.model.Contact;

import java.util.Comparator;

public class ContactNameComparator implements Comparator {
	
	public int compareSortKeys (Contact d1, Contact d2) {
	    int result;
	    try {
	        String sortkey1 = d1.sortKey;
	        String sortkey2 = d2.sortKey;
	        char c1 = ! sortkey1.equals("") ? sortkey1.charAt(0) : 0;
	        char c2 = ! sortkey2.equals("") ? sortkey2.charAt(0) : 0;
	        if (Character.toUpperCase(c1) > Character.toUpperCase(c2)) {
		        result = 1;
		    } else if (Character.toUpperCase(c1) == Character.toUpperCase(c2)) {
		        result = d1.name.compareTo(d2.name);
		    } else {
		        result = -1;
		    }
	    } catch (Exception e) {
	        result = 1;
		    e.printStackTrace();
	    }
		return result;
	}

	@Override
	public int compare(Object o1, Object o2) {
		return compareSortKeys((Contact) o1, (Contact) o2);
	}
}
