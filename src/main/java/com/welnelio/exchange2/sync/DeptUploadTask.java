/*
 * Performs one department-change check off the main thread for DeptUpgradeHandler. runCheck posts
 * a deptmodifyinfo request for each account in turn and parses each reply with DeptChangeHandler.
 * For replies without an error message it asks the owner's buildPayload for JSON and appends an
 * entry tagged with the account id. onPostExecute hands the array to the owner as
 * MESSAGE_CHECK_DONE.
 */
package com.welnelio.exchange2.sync;

import android.os.AsyncTask;
import android.os.Message;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONArray;
import org.json.JSONObject;

import com.welnelio.base.LogUtil;
import com.welnelio.exchange2.dao.ExchangeDao;
import com.welnelio.exchange2.dao.ExchangeColumn;
import com.welnelio.exchange2.dao.SystemDao;
import com.welnelio.exchange2.dao.SystemKey;
import com.welnelio.util.DeviceInfo;

class DeptUploadTask extends AsyncTask<Object, Void, JSONArray> {

	final DeptUpgradeHandler owner;
	
	DeptUploadTask(DeptUpgradeHandler owner) {
		this.owner = owner;
	}
	
	protected JSONArray runCheck(Object... params) {
		JSONArray jsonArray = new JSONArray();
		try {
			// 获取解析器用于解析内容
			SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
			// One parser serves every reply. The shared counter is reset before any reply is
			// parsed, because buildPayload adds to it per account.
			owner.changeCount = 0;

			DeviceInfo devInfo = new DeviceInfo(owner.app);
			SystemDao systemDao = new SystemDao(owner.app.getDatabase());
			ExchangeDao exchangeDao = new ExchangeDao(owner.app.getDatabase());

			String url = systemDao.getValue(SystemKey.SyncUrl);
			// 获取所有的账号信息
			List exchanges = exchangeDao.getExchanges();

			for (int j = 0; j < exchanges.size(); j++) {
				// 账号信息
				Map exchangeInfo = (Map) exchanges.get(j);
				// 账号ID
				String exchageId = (String) exchangeInfo
						.get(ExchangeColumn.eId.toString());
				// 消息头
				String deptXml = ExchangeXmlBuilder.buildExchangeDeptXml(owner.app.getDatabase(), exchageId,
						true);
				String info = ExchangeXmlBuilder.buildApiRequestBody(
						ExchangeXmlBuilder.loadAccountByExchangeId(owner.app.getDatabase(),
								devInfo, exchageId),
						ApiMethod.deptmodifyinfo, deptXml);
				LogUtil.debug(info);

				// 获取结果
				String content = owner.client.post(url, info);
				LogUtil.debug(content);

				// 对结果集进行处理
				DeptChangeHandler handler = new DeptChangeHandler();
				// getBytes uses the platform default charset to turn the reply text into parser
				// input.
				InputStream stream = new ByteArrayInputStream(
						content.getBytes());
				parser.parse(stream, handler);
				stream.close();

				// 获取返回的信息，没有错误信息时才处理变更
				if (handler.getMessage() == null) {
					// 创建自定义信息
					Map payload = owner.buildPayload(handler);

					if (payload != null) {
						// Each entry looks like {"id":accountId,"add":{"dept":[...]}}, holding
						// only the keys buildPayload produced.
						JSONObject obj = new JSONObject();
						obj.put("id", exchageId);
						if (payload.get("add") != null) {
							obj.put("add", payload.get("add"));
						}

						if (payload.get("update") != null) {
							obj.put("update", payload.get("update"));
						}

						if (payload.get("delete") != null) {
							obj.put("delete", payload.get("delete"));
						}

						// Appending at length() adds to the end; accounts without changes add no
						// entry, so an empty array means nothing changed.
						jsonArray.put(jsonArray.length(), obj);
					}

				}
			}
		} catch (Exception ex) {
			// Leaves the whole loop, so accounts after the failing one are not checked and the
			// array holds only the entries added so far.
			ex.printStackTrace();
		}

		return jsonArray;
	}

	protected void sendResult(JSONArray result) {
		// onPostExecute runs on the main thread; the message is handled on whichever thread the
		// owner handler is bound to.
		Message msg = owner.obtainMessage(DeptUpgradeHandler.MESSAGE_CHECK_DONE, result);
		owner.sendMessage(msg);
	}

	@Override
	protected JSONArray doInBackground(Object... params) {
		return runCheck(params);
	}

	@Override
	protected void onPostExecute(JSONArray result) {
		sendResult(result);
	}

}
