/*
 * Toggles the send screen between SMS mode (button tag 0) and chat mode (tag 1). It stores the new
 * mode under ChatAndSmsMode and restyles the input, the bottom bar and the buttons to match.
 */
package com.welnelio.exchange2.im.activity;

import android.view.View;

import com.welnelio.exchange2.R;
import com.welnelio.exchange2.dao.ConfigKey;

/**
 * 切换工具按钮单击事件监听器
 * 
 */
class ChatSmsModeToggleListener implements View.OnClickListener {
	
	final ChatAndSmsSendActivity activity;
	
	/**
	 * 构造
	 */
	ChatSmsModeToggleListener(ChatAndSmsSendActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * 单击事件处理方法
	 */
	@Override
	public void onClick(View view) {
		try {
			int padding = activity.getResources()
					.getDimensionPixelSize(
							R.dimen.chatandsms_detail_bottom_layout_padding);
			// The tag is compared with Integer 0, so tag 0 switches to chat and any other tag,
			// such as 1, switches back to SMS. A null tag throws and is caught, which leaves the
			// screen unchanged.
			if (activity.modeButton.getTag()
					.equals(0)) {
				activity.settings.setValue(ConfigKey.ChatAndSmsMode, "1");
				activity.contentEdit.setHint(activity.chatHint);
				activity.contentLayout
						.setBackgroundResource(R.drawable.chatandsms_edittext_bg_chat);
				activity.bottomLayout
						.setBackgroundResource(R.drawable.chatandsms_bottom_send_green_bg);
				// Padding is set after the background because setBackgroundResource can replace a
				// view's padding with the drawable's own.
				activity.bottomLayout.setPadding(padding, padding, padding, padding);
				
				// SendMessagesTask reads this tag to choose between the SMS path and the chat
				// path.
				activity.modeButton.setTag(1);
				activity.modeButton
						.setBackgroundResource(R.drawable.ic_chatandsms_mode_chat);
				activity.sendButton.setBackgroundResource(R.drawable.ic_chatandsms_send_green);
			} else {
				activity.settings.setValue(ConfigKey.ChatAndSmsMode, "0");
				activity.contentEdit.setHint(activity.smsHint);
				activity.contentLayout
						.setBackgroundResource(R.drawable.chatandsms_edittext_bg_sms);
				activity.bottomLayout
						.setBackgroundResource(R.drawable.chatandsms_bottom_send_blue_bg);
				activity.bottomLayout.setPadding(padding, padding, padding, padding);
				
				activity.modeButton.setTag(0);
				activity.modeButton
						.setBackgroundResource(R.drawable.ic_chatandsms_mode_sms);
				activity.sendButton.setBackgroundResource(R.drawable.ic_chatandsms_send_blue);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
