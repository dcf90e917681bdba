package com.welnelio.exchange2.im.cache;

import com.welnelio.exchange2.im.model.ChatThread;

import java.util.Comparator;

public class ThreadDateComparator implements Comparator {
	
	/**
	 * Newest first by lastDate. Ties give 0, and a failure such as a null argument gives 1.
	 */
	public int compareDates(ChatThread t1, ChatThread t2) {
	    int result;
	    try {
	        if (t1.lastDate > t2.lastDate) {
		        result = -1;
		    } else if (t1.lastDate < t2.lastDate) {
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
		return compareDates((ChatThread) o1, (ChatThread) o2);
	}
}
