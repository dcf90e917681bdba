package com.welnelio.exchange2.announcement.parser;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import com.norsarix.http.client.HttpResponseHandler;
import com.welnelio.exchange2.announcement.model.Announcement;
import com.welnelio.exchange2.announcement.model.AnnouncementListInfo;

/**
 * 公告详情的回调<br>
 * Parses the server's reply to "getannouncement" and hands the announcement to onDetailLoaded, or
 * the failure to onError. The cache key is the exchange id, which the reply does not carry.
 * Reply: {@code <root><message result="true"/><announcement id=".." title=".."
 * publishtime="yyyy-MM-dd HH:mm:ss" timestamp="ms">content</announcement>...</root>}; the list
 * reply wraps the items in {@code <announcements total="n">}; result="false" carries the error in
 * its info attribute.
 */
public class AnnouncementDetailCallback extends HttpResponseHandler {

	protected final String cacheKey;

	public AnnouncementDetailCallback(String cacheKey) {
		this.cacheKey = cacheKey;
	}

	public void onDetailLoaded(Announcement announcement) {
	}

	public void onError(Throwable error, String content) {
	}

	@Override
	public void onSuccess(String content) {
		try {
			List list = parseAnnouncements(content, cacheKey, null);
			if (list.isEmpty()) {
				onError(new Exception("no announcement"), content);
			} else {
				onDetailLoaded((Announcement) list.get(0));
			}
		} catch (Exception e) {
			onError(e, content);
		}
	}

	@Override
	public void onFailure(Throwable error, String content) {
		onError(error, content);
	}

	/**
	 * Reads the announcements of a reply, each with the given exchange id; the list's total goes
	 * to info.totalCount when info is given. A reply with result="false" throws with its info.
	 */
	public static List parseAnnouncements(String xml, String exchangeId, AnnouncementListInfo info)
			throws Exception {
		List result = new ArrayList();
		XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
		parser.setInput(new StringReader(xml));
		Announcement current = null;
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event == XmlPullParser.START_TAG) {
				String name = parser.getName();
				if ("message".equals(name) && "false".equals(parser.getAttributeValue(null, "result"))) {
					throw new Exception(parser.getAttributeValue(null, "info"));
				} else if ("announcements".equals(name) && info != null) {
					info.totalCount = Integer.parseInt(parser.getAttributeValue(null, "total"));
				} else if ("announcement".equals(name)) {
					current = new Announcement();
					current.exchangeId = exchangeId;
					current.announcementId = parser.getAttributeValue(null, "id");
					current.title = parser.getAttributeValue(null, "title");
					current.extra = parser.getAttributeValue(null, "publishtime");
					current.publishTime = Long.parseLong(parser.getAttributeValue(null, "timestamp"));
					result.add(current);
				}
			} else if (event == XmlPullParser.TEXT && current != null && !parser.isWhitespace()) {
				current.content = parser.getText();
			} else if (event == XmlPullParser.END_TAG && "announcement".equals(parser.getName())) {
				current = null;
			}
		}
		return result;
	}
}
