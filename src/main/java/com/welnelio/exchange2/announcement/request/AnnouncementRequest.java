package com.welnelio.exchange2.announcement.request;

import org.apache.http.entity.StringEntity;

import com.norsarix.http.client.AsyncHttpClient;
import com.norsarix.http.client.HttpResponseHandler;
import com.welnelio.base.ExchangeApp;
import com.welnelio.exchange2.dao.SystemDao;
import com.welnelio.exchange2.dao.SystemKey;
import com.welnelio.exchange2.model.AccountInfo;
import com.welnelio.util.DeviceInfo;
import com.welnelio.exchange2.sync.ExchangeXmlBuilder;

/**
 * Posts an announcement request XML to the sync server (T_System.SyncUrl), signed with the
 * exchange's bound account; the reply reaches the handler on the UI thread. Without a bound
 * account the handler gets onFailure at once.
 */
abstract class AnnouncementRequest {
	final ExchangeApp app;

	AnnouncementRequest(ExchangeApp app) {
		this.app = app;
	}

	final AccountInfo loadAccount(String exchangeId) {
		return ExchangeXmlBuilder.loadAccountByExchangeId(app.getDatabase(), new DeviceInfo(app), exchangeId);
	}

	final void post(String xml, HttpResponseHandler handler) {
		if (xml.length() == 0) {
			handler.onFailure(new IllegalStateException("no account"), null);
			return;
		}
		try {
			String url = new SystemDao(app.getDatabase()).getValue(SystemKey.SyncUrl);
			new AsyncHttpClient().post(app, url, new StringEntity(xml, "UTF-8"), "text/xml", handler);
		} catch (Exception e) {
			handler.onFailure(e, null);
		}
	}
}
