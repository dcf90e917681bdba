/*
 * Handles the server's reply for one account's contacts check and merges it into the shared fields
 * of ContactsUpgradeHandler. onSuccess parses the XML with SyncResultHandler. A reply with an
 * error message is only logged; any other reply adds the top-department summary, id lists, three
 * counters and change count, and the counts are saved through ExchangeDao. The callback for the
 * last account sends MESSAGE_CHECK_DONE.
 */
package com.welnelio.exchange2.sync;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import com.norsarix.http.client.HttpResponseHandler;
import com.welnelio.base.LogUtil;
import com.welnelio.exchange2.dao.ExchangeDao;
import com.welnelio.exchange2.model.CardInfo;
import com.welnelio.exchange2.model.KeyValue;

class ContactsUploadCallback extends HttpResponseHandler {
	/**
	 * 当前被保存的账号在列表中的索引值
	 */
	private final int index;

	private final ExchangeDao store;

	/**
	 * Only its size is read, to recognise the callback for the last account.
	 */
	private final List contactList;

	final ContactsUpgradeHandler owner;

	ContactsUploadCallback(ContactsUpgradeHandler owner, int index,
			List contactList, ExchangeDao store) {
		this.owner = owner;
		this.index = index;
		this.contactList = contactList;
		this.store = store;
	}

	@Override
	public void onSuccess(String content) {
		LogUtil.debug(content);
		try {
			// 获取解析器用于解析内容
			SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
			// 对结果集进行处理
			SyncResultHandler handler = new SyncResultHandler();
			InputStream stream = new ByteArrayInputStream(content
					.getBytes());
			parser.parse(stream, handler);
			stream.close();
			KeyValue message = handler.getMessage();
			// On an error reply, the last account's callback sends the done message only when
			// earlier accounts found changes. It then returns so the message is not sent a second
			// time below.
			if (message != null) {
				// 获取返回的信息
				LogUtil.error(message.getKey() + " : " + message.getValue());

				if (index == contactList.size() - 1
						&& owner.changeCount > 0) {
					owner.sendEmptyMessage(
							ContactsUpgradeHandler.MESSAGE_CHECK_DONE);
				}
				return;
			}

			// 读取账号内容
			String exId = handler.getExchange().getName();
			String topDeptNames = "";
			String topDeptIds = "";

			List<CardInfo> addeds = handler.getDepts();
			Iterator<CardInfo> addedsIte = addeds.iterator();
			while (addedsIte.hasNext()) {
				CardInfo dept = addedsIte.next();
				// A department with an empty department field and a positive numeric website value
				// counts as a top department. Names and values are comma-joined, giving for
				// example "e1|Sales,HR|12,15"; a non-numeric value ends handling of this reply in
				// the catch.
				if (dept.getDepartment().equals("")) {
					if (Integer.valueOf(dept.getWebsite()) > 0) {
						topDeptNames += (topDeptNames.equals("") ? dept
								.getName() : "," + dept.getName());
						topDeptIds += (topDeptIds.equals("") ? dept
								.getWebsite() : "," + dept.getWebsite());
					}
				}
			}
			owner.topDeptIds.add(exId + "|" + topDeptNames + "|"
					+ topDeptIds);

			owner.addList.addAll(handler.getAddedIds());
			owner.modifyList.addAll(handler.getUpdatedIds());
			owner.deleteList.addAll(handler.getDeletedIds());
			owner.countList.set(0, (Integer) owner.countList.get(0)
					+ handler.getAddCount());
			owner.countList.set(1, (Integer) owner.countList.get(1)
					+ handler.getUpdateCount());
			owner.countList.set(2, (Integer) owner.countList.get(2)
					+ handler.getDeleteCount());
			// The account's note field holds its change count as a decimal number.
			owner.changeCount += Integer.valueOf(handler.getExchange().getNote());

			// 保存账号信息到本地
			store.updateModifyCounts(handler.getExchange(), handler.getDepts());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// 如果已经到最后一个数据则发送检查完成消息
		if (index == contactList.size() - 1) {
			owner.sendEmptyMessage(ContactsUpgradeHandler.MESSAGE_CHECK_DONE);
		}
	}

	@Override
	public void onFailure(Throwable error, String content) {
		LogUtil.debug(content);
		// 如果已经到最后一个数据则发送检查完成消息
		if (index == contactList.size() - 1) {
			owner.sendEmptyMessage(ContactsUpgradeHandler.MESSAGE_CHECK_DONE);
		}
	}
}
