/*
 * Creates a new ScheduleSoapClient on each call and returns its getReplyList result for the given
 * uid, month and key, letting IO and XML parser errors reach the caller.
 */
package com.welnelio.calendar2.sync;

import com.welnelio.calendar2.schedule.soap.ScheduleSoapClient;

import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class ListFetcher {

	public List fetchList(String uid, String month, String key)
			throws IOException, XmlPullParserException {
		ScheduleSoapClient client = new ScheduleSoapClient();
		return client.getReplyList(uid, month, key);
	}
}
