package com.welnelio.exchange2.im.cache;

import com.welnelio.exchange2.im.model.Contact;

import java.util.Comparator;

public class ContactTimeComparator implements Comparator {
	
	/**
	 * Most recent contact first. Ties give 0, and a failure such as a null argument gives 1.
	 */
	public int compareLastContact (Contact d1, Contact d2) {
	    int result;
	    try {
	        if (d1.lastContact > d2.lastContact) {
		        result = -1;
		    } else if (d1.lastContact < d2.lastContact) {
		        result = 1;
		    } else {
		        result = 0;
		    }
	    } catch (Exception e) {
	        result = 1;
		    e.printStackTrace();
	    }
		return result;
	}

	@Override
	public int compare(Object o1, Object o2) {
		return compareLastContact((Contact) o1, (Contact) o2);
	}
}
