/*
 * Requests one page of an exchange's announcement list with the exchange's bound account; the
 * reply goes to the given handler.
 */
package com.welnelio.exchange2.announcement.request;

import com.norsarix.http.client.HttpResponseHandler;
import com.welnelio.base.ExchangeApp;
import com.welnelio.exchange2.sync.ExchangeXmlBuilder;

/**
 * 分页获取公告列表（getannouncementlist）; pageIndex starts at 1.
 */
public class AnnouncementListRequest extends AnnouncementRequest {

	public AnnouncementListRequest(ExchangeApp app) {
		super(app);
	}

	public void requestList(String exchangeId, int pageSize, int pageIndex, HttpResponseHandler callback) {
		// pageSize and pageIndex go into the XML unchanged, and an empty XML makes post report
		// onFailure at once.
		post(ExchangeXmlBuilder.buildAnnouncementListRequest(loadAccount(exchangeId), null, null, pageSize, pageIndex),
				callback);
	}
}
