/*
 * Sends a changed secretary setting to the server on a worker thread and reports the outcome to
 * activity.handler as message codes. It builds switchState|modeState|1 and skips the network when
 * that equals settingValue. Otherwise it loads the sync URL, builds the request XML, posts it, and
 * parses the reply with AuthStatusHandler. Only a confirmed success writes the string to
 * ConfigKey.SecretarySetting. The unchanged case and success leave the activity open, while each
 * failure finishes it.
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

class SecretarySettingThread extends Thread {

	final SecretaryActivity activity;
	
	SecretarySettingThread(SecretaryActivity activity, String threadName) {
		super(threadName);
		this.activity = activity;
	}

	public void run() {
		try {
			try {
				Message message = new Message();
				Bundle bundle = new Bundle();
				// The trailing "1" is always appended, so switchState "1" and modeState "0" give
				// "1|0|1".
				String s = activity.switchState + "|"
						+ activity.modeState + "|"
						+ "1";
				// An unchanged value posts 1003 with no request. A null settingValue makes this
				// equals call throw, which the catch below reports as 1005.
				if (activity.settingValue.equals(s)) {
					message.what = 1003;
					activity.handler.sendMessage(message);
				} else {
					// 载入同步地址
					SystemDao systemDao = new SystemDao(
							activity.database);
					String url = systemDao
							.getValue(SystemKey.SyncUrl);
					// 生成请求XML
					String request = ExchangeXmlBuilder
							.buildSecretarySettingsRequest(
									activity.database, activity.deviceInfo, s);
					// A null request posts 1004 and finishes the activity.
					if (request == null) {
						message.what = 1004;
						activity.handler.sendMessage(message);
						activity.finish();
					} else {
						// 发送请求
						String response = activity.httpClient
								.post(url, request);
						// Marker strings from the HTTP client map to 1005, 1006 and 1007, each
						// also finishing the activity.
						if (response
								.equals("[Error:unknow]")) {
							// 未知网络错误
							message.what = 1005;
							activity.handler.sendMessage(message);
							activity.finish();
						} else if (response
								.equals("[Error:unlink]")) {
							// 无法连接的网络错误
							message.what = 1006;
							activity.handler.sendMessage(message);
							activity.finish();
						} else if (response
								.equals("[Error:wap]")) {
							// wap接入点
							message.what = 1007;
							activity.handler.sendMessage(message);
							activity.finish();
						} else {
							// 解析响应XML
							SAXParserFactory factory = SAXParserFactory
									.newInstance();
							SAXParser parser = factory.newSAXParser();
							ByteArrayInputStream bais = new ByteArrayInputStream(
									response.getBytes());
							AuthStatusHandler authStatusHandler = new AuthStatusHandler();
							parser.parse(bais, authStatusHandler);
							// 得到错误消息
							KeyValue errorMessage = authStatusHandler
									.getMessage();
							// A server message overrides the status and is shown through code
							// 1000.
							if (errorMessage != null) {
								bundle.putString("Error", errorMessage
										.getValue());
								message.setData(bundle);
								message.what = 1000;
								activity.handler.sendMessage(message);
								activity.finish();
							} else {
								// 检查响应状态
								boolean isSuccess = Boolean
										.parseBoolean(authStatusHandler
												.getResponse().getLabel());
								// Any label other than "true" in any letter case, including null,
								// is treated as a failure.
								if (!isSuccess) {
									// 检查认证失败状态，判断是否需要重新绑定
									if (authStatusHandler.getAuthStatus()
											.getName().equals("0")) {
										// Auth status "0" records SecretaryAuth as "false" before
										// the error is shown. The success branch here leaves
										// SecretaryAuth untouched.
										activity.configDao
												.setValue(
														ConfigKey.SecretaryAuth,
														"false");
									}
									bundle.putString("Error",
											authStatusHandler.getResponse()
													.getValue());
									message.setData(bundle);
									message.what = 1000;
									activity.handler.sendMessage(message);
									activity.finish();
								} else {
									// 更新秘书设置
									activity.configDao
											.setValue(
													ConfigKey.SecretarySetting,
													s);
									// 1002 makes the handler refresh the switch state and show the
									// success toast.
									message.what = 1002;
									activity.handler.sendMessage(message);
								}
							}
						}
					}
				}
			} catch (Exception e) {
				// Failures are logged and reported with code 1005.
				e.printStackTrace();
				Message failure = new Message();
				failure.what = 1005;
				activity.handler.sendMessage(failure);
				activity.finish();
			}
		} catch (Exception e) {
			// Anything thrown while reporting a failure, such as from sendMessage or finish, is
			// logged here, so the thread still ends normally.
			e.printStackTrace();
		}
	}
}
