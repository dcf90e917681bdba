/*
 * Starts a send task for the typed message once it has text and at least one recipient, and
 * otherwise shows a tip.
 */
package com.welnelio.exchange2.im.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.welnelio.exchange2.R;

/**
 * 发送按钮单击事件监听器
 * 
 */
class SendClickListener implements View.OnClickListener {
	
	final ChatAndSmsSendActivity activity;
	
	/**
	 * 构造
	 */
	SendClickListener(ChatAndSmsSendActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * 单击事件处理方法
	 */
	@Override
	public void onClick(View view) {
		try {
			// The text is trimmed, so whitespace-only content counts as empty. Content is checked
			// before recipients, so an empty message with no recipients shows only the content
			// tip.
			String contentString = activity.contentEdit.getText()
					.toString()
					.trim();
			if (TextUtils.isEmpty(contentString)) {
				Toast.makeText(activity,
						R.string.chat_send_chatandsms_empty_tips,
						Toast.LENGTH_LONG).show();
			} else if (activity.selectedContacts.size() <= 0) {
				Toast.makeText(activity,
						R.string.chat_send_contact_empty_tips, Toast.LENGTH_LONG)
						.show();
			} else {
				// Each valid click starts a new task with the text as its only parameter.
				final SendMessagesTask task = new SendMessagesTask(activity);
				task.execute(contentString);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
