/*
 * Opens a chat for the number stored in the clicked view's tag. When detailMap's clType is "1",
 * the contact is looked up by clContactId and stored in activity.contact. Its company, or its name
 * if the company is empty, then becomes the chat title. Otherwise the number itself serves as the
 * title. Both paths pass the SMS signature from the activity's dao.
 */
package com.welnelio.pim;

import android.text.TextUtils;
import android.view.View;

import com.welnelio.exchange2.im.cache.ChatUtils;

//------------------------------自义定Adaper生成对象
//事件：点击打开短信窗口
class SendSmsClickListener2 implements View.OnClickListener {
	final CallLogDetailAdapter adapter;

	SendSmsClickListener2(CallLogDetailAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View view) {
		try {
			if (adapter.activity.detailMap.get("clType").toString().equals("1")) {// 关联联系人的通话记录
				adapter.activity.contact = adapter.activity.contactsDao
						.findContactById(adapter.activity.detailMap.get("clContactId").toString());
				String title = adapter.activity.contact.getCompany();
				if (TextUtils.isEmpty(title)) {
					title = adapter.activity.contact.getName();
				}

				ChatUtils.openChat(adapter.activity, view.getTag().toString(), title,
						adapter.activity.dao.getSmsSignature());
			} else {
				ChatUtils.openChat(adapter.activity, view.getTag().toString(),
						view.getTag().toString(), adapter.activity.dao.getSmsSignature());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
