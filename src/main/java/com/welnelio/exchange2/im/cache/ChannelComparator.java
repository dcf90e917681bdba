package com.welnelio.exchange2.im.cache;

import com.welnelio.exchange2.im.model.Channel;

import java.util.Comparator;

public class ChannelComparator implements Comparator {
	
	/**
	 * Newest first by time. Ties give 0, and a failure such as a null argument gives 1.
	 */
	public int compareChannelTimes(Channel t1, Channel t2) {
	    int result;
	    try {
	        if (t1.time > t2.time) {
		        result = -1;
		    } else {
		        result = t1.time < t2.time ? 1 : 0;
		    }
	    } catch (Exception e) {
	        result = 1;
		    e.printStackTrace();
	    }
		return result;
	}

	@Override
	public int compare(Object o1, Object o2) {
		return compareChannelTimes((Channel) o1, (Channel) o2);
	}
}
