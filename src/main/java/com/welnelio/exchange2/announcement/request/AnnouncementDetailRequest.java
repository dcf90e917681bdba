/*
 * Builds a getannouncement request for one announcement, using the account bound to its exchange,
 * and posts it through AnnouncementRequest.post to the callback.
 */
package com.welnelio.exchange2.announcement.request;

import com.welnelio.base.ExchangeApp;
import com.welnelio.exchange2.announcement.parser.AnnouncementDetailCallback;
import com.welnelio.exchange2.sync.ExchangeXmlBuilder;

/**
 * 获取一条公告的详情（getannouncement）
 */
public class AnnouncementDetailRequest extends AnnouncementRequest {

	public AnnouncementDetailRequest(ExchangeApp app) {
		super(app);
	}

	public void requestDetail(String exchangeId, String announcementId, AnnouncementDetailCallback callback) {
		// When the built XML is empty, post calls the callback's onFailure at once and sends
		// nothing.
		post(ExchangeXmlBuilder.buildAnnouncementRequest(loadAccount(exchangeId), announcementId), callback);
	}
}
