/*
 * Opens a chat with the matched contact at the tapped index of the chat activity's list.
 */
package com.welnelio.exchange2.im.activity;

import com.welnelio.exchange2.im.cache.ChatUtils;
import com.welnelio.exchange2.im.cache.OnIndexSelectedListener;
import com.welnelio.exchange2.im.model.Channel;

/**
 * 联系人项单击事件监听器
 * 
 */
class ContactItemClickListener2 implements OnIndexSelectedListener {
	
	final ChatAndSmsActivity activity;
	
	/**
	 * 构造
	 */
	ContactItemClickListener2(ChatAndSmsActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * 联系人项单击事件处理方法
	 */
	@Override
	public void onIndexSelected(int index) {
		try {
			// The entry is cast to Channel and its number serves as both address and name; a bad
			// index or type is caught and ignored.
			String number = ((Channel)activity.matchedContacts.get(index)).number;
			ChatUtils.openChat(activity, number, number, "");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
