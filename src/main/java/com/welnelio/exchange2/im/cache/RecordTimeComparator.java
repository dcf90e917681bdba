package com.welnelio.exchange2.im.cache;

import com.welnelio.exchange2.im.model.ChatMessage;

import java.util.Comparator;

public class RecordTimeComparator implements Comparator {
	
	/**
	 * Oldest first by timestamp. Ties give 0, and a failure such as a null argument gives 1.
	 */
	public int compareTimes(ChatMessage t1, ChatMessage t2) {
	    int result;
	    try {
	        if (t1.timestamp > t2.timestamp) {
		        result = 1;
		    } else if (t1.timestamp < t2.timestamp) {
		        result = -1;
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
		return compareTimes((ChatMessage) o1, (ChatMessage) o2);
	}
}
