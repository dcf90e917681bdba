/*
 * Fetches the secretary service state from the server on a worker thread. It reads the sync URL
 * from SystemDao, builds the request XML with ExchangeXmlBuilder, posts it through the activity's
 * httpClient, and parses the reply with AuthStatusHandler. Results reach the UI only as Message
 * codes on activity.handler, which SecretaryMessageHandler turns into toasts or, for 1001, the
 * main layout. On success it stores the auth flag and the contact settings in configDao and leaves
 * the activity open. Every failure path, exceptions included, also finishes the activity.
 */
package com.welnelio.other;

import android.os.Bundle;
import android.os.Message;

import com.welnelio.exchange2.dao.ConfigKey;
import com.welnelio.exchange2.dao.SystemDao;
import com.welnelio.exchange2.dao.SystemKey;
import com.welnelio.exchange2.model.KeyValue;
import com.welnelio.exchange2.sync.AuthStatusHandler;
import com.welnelio.exchange2.sync.ExchangeXmlBuilder;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

class SecretaryEnableThread extends Thread {

	final SecretaryActivity activity;
	SecretaryEnableThread(SecretaryActivity activity, String threadName) {
		super(threadName);
		this.activity = activity;
	}

	public void run() {
		try {
			Message message = new Message();
			Bundle bundle = new Bundle();
			// 载入同步地址
			SystemDao systemDao = new SystemDao(activity.database);
			String url = systemDao.getValue(SystemKey.SyncUrl);
			// 生成请求XML
			String request = ExchangeXmlBuilder
					.buildSecretaryInfoRequest(activity.database,
							activity.deviceInfo);
			// A null request posts code 1004, which the handler shows as the toast asking the user
			// to bind an account first.
			if (request == null) {
				message.what = 1004;
				activity.handler.sendMessage(message);
				activity.finish();
			} else {
				// 发送请求
				String s = activity.httpClient.post(url,
						request);
				// Transport failures come back as these marker strings and map to 1005 (unknown),
				// 1006 (cannot connect) and 1007 (WAP access point).
				if (s.equals("[Error:unknow]")) {
					// 未知网络错误
					message.what = 1005;
					activity.handler.sendMessage(message);
					activity.finish();
				} else if (s.equals("[Error:unlink]")) {
					// 无法连接的网络错误
					message.what = 1006;
					activity.handler.sendMessage(message);
					activity.finish();
				} else if (s.equals("[Error:wap]")) {
					// wap接入点
					message.what = 1007;
					activity.handler.sendMessage(message);
					activity.finish();
				} else {
					// 解析响应XML
					SAXParserFactory factory = SAXParserFactory.newInstance();
					SAXParser parser = factory.newSAXParser();
					// getBytes uses the platform default charset, so the parser decodes the reply
					// with that encoding.
					ByteArrayInputStream bais = new ByteArrayInputStream(
							s.getBytes());
					AuthStatusHandler authStatusHandler = new AuthStatusHandler();
					parser.parse(bais, authStatusHandler);
					// 得到错误消息
					KeyValue errorMessage = authStatusHandler.getMessage();
					// A server message takes precedence over the response status. Its text is sent
					// under "Error" with code 1000, which the handler shows as a toast.
					if (errorMessage != null) {
						bundle.putString("Error", errorMessage.getValue());
						message.setData(bundle);
						message.what = 1000;
						activity.handler.sendMessage(message);
						activity.finish();
					} else {
						// 检查响应状态
						boolean isSuccess = Boolean.parseBoolean(authStatusHandler
								.getResponse().getLabel());
						// Boolean.parseBoolean is true only for "true" in any letter case, so any
						// other label, or null, counts as failure.
						if (!isSuccess) {
							// 检查认证失败状态，判断是否需要重新绑定
							if (authStatusHandler.getAuthStatus().getName()
									.equals("0")) {
								// An auth status name of "0" records SecretaryAuth as "false"
								// before the error is reported.
								activity.configDao.setValue(
										ConfigKey.SecretaryAuth, "false");
							}
							bundle.putString("Error", authStatusHandler
									.getResponse().getValue());
							message.setData(bundle);
							message.what = 1000;
							activity.handler.sendMessage(message);
							activity.finish();
						} else {
							// 更新认证状态
							String authStatus = "";
							// Name "0" maps to "false"; any other name, including an empty one,
							// maps to "true".
							if (authStatusHandler.getAuthStatus().getName()
									.equals("0")) {
								authStatus = "false";
							} else {
								authStatus = "true";
							}
							activity.configDao.setValue(
									ConfigKey.SecretaryAuth, authStatus);
							// 更新秘书设置
							String secretarySetting = "";
							// Stored as phone|mobile|email, so parts P, M and E give "P|M|E". A
							// null part is appended as the text "null".
							secretarySetting = secretarySetting
									+ authStatusHandler.getAuthStatus()
											.getPhone();
							secretarySetting = secretarySetting + "|"
									+ authStatusHandler.getAuthStatus()
											.getMobile();
							secretarySetting = secretarySetting + "|" + authStatusHandler.getAuthStatus()
									.getEmail();
							activity.configDao.setValue(
									ConfigKey.SecretarySetting, secretarySetting);
							// 1001 makes the handler reveal the main layout and refresh the switch
							// state.
							message.what = 1001;
							activity.handler.sendMessage(message);
						}
					}
				}
			}
		} catch (Exception e) {
			// Any failure, including a parse error, is logged and reported as an unknown error.
			e.printStackTrace();
			// A new Message is needed because the one from the try block is out of scope and may
			// already have been sent.
			Message message = new Message();
			message.what = 1005;
			activity.handler.sendMessage(message);
			activity.finish();
		}
	}
}
