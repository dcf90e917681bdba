/*
 * Background thread that asks the server for secretary authorization and saves the answer into the
 * ConfigDao keys SecretaryHelper reads. run builds the request with ExchangeXmlBuilder, posts it
 * to the SyncUrl stored in SystemDao, parses the reply with AuthStatusHandler, and then writes
 * SecretaryAuth and SecretarySetting. Any exception is printed and stored values keep whatever was
 * already written.
 */
package com.welnelio.exchange2.sync;

import android.content.Context;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import com.welnelio.database.DatabaseManager;
import com.welnelio.exchange2.dao.ConfigDao;
import com.welnelio.exchange2.dao.ConfigKey;
import com.welnelio.exchange2.dao.SystemDao;
import com.welnelio.exchange2.dao.SystemKey;
import com.welnelio.util.DeviceInfo;
import com.welnelio.util.HttpClient;

class SecretarySyncThread extends Thread {

	/**
	 * 数据库管理
	 */
	private final DatabaseManager database;

	/**
	 * 应用上下文
	 */
	private final Context context;

	/**
	 * The name only labels the thread; database and context are used when run executes.
	 */
	SecretarySyncThread(String name, DatabaseManager database, Context context) {
		super(name);

		this.database = database;
		this.context = context;
	}

	@Override
	public void run() {
		try {
			SystemDao systemDao = new SystemDao(this.database);
			String syncUrl = systemDao.getValue(SystemKey.SyncUrl);

			String commandXml = ExchangeXmlBuilder.buildSecretaryInfoRequest(
					this.database, new DeviceInfo(this.context));
			// A null request means nothing is sent and nothing stored changes.
			if (commandXml != null) {

				HttpClient httpClient = new HttpClient(this.context);
				ConfigDao configDao = new ConfigDao(this.database);

				// Post
				String result = httpClient.post(syncUrl, commandXml);
				// These bracketed strings mark failed posts; any other reply is parsed as XML.
				if (!result.equals("[Error:unknow]")
						&& !result.equals("[Error:unlink]")
						&& !result.equals("[Error:wap]")) {
					// 解析结果
					SAXParserFactory factory = SAXParserFactory.newInstance();
					SAXParser parser = factory.newSAXParser();
					// getBytes uses the platform default charset to feed the parser.
					ByteArrayInputStream is = new ByteArrayInputStream(result
							.getBytes());

					AuthStatusHandler handler = new AuthStatusHandler();
					parser.parse(is, handler);
					// A message element marks an error reply, in which case nothing is written.
					if (handler.getMessage() == null) {
						// A response label parsing as true sets both keys. Otherwise only
						// SecretaryAuth can change, to "false" when the status name is "0", and
						// SecretarySetting is left alone.
						if (Boolean.parseBoolean(handler.getResponse()
								.getLabel())) {
							// A status name of "0" stores "false"; any other name stores "true".
							if (handler.getAuthStatus().getName().equals("0")) {
								// 值为‘0’表示总开关关闭
								configDao
										.setValue(ConfigKey.SecretaryAuth,
												"false");
							} else {
								configDao
										.setValue(ConfigKey.SecretaryAuth,
												"true");
							}

							// Joins phone, mobile and email with "|". For example, "1", "0" and
							// "1" give "1|0|1", which SecretaryHelper shows as ask mode. A null
							// part is concatenated as "null".
							String setting = "";
							setting += handler.getAuthStatus()
									.getPhone();
							setting += "|"
									+ handler.getAuthStatus()
											.getMobile();
							setting += "|"
									+ handler.getAuthStatus()
											.getEmail();

							configDao.setValue(
									ConfigKey.SecretarySetting, setting);
						} else {
							// 服务器有回应但没有授权
							if (handler.getAuthStatus().getName().equals("0")) {
								// 值为‘0’表示总开关关闭
								configDao
										.setValue(ConfigKey.SecretaryAuth,
												"false");
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
