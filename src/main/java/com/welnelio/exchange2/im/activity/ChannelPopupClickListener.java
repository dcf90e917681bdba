/*
 * Opens a new channel popup each time the add-contact button is tapped, anchored on the title
 * bar's command view.
 */
package com.welnelio.exchange2.im.activity;

import android.view.View;

import com.welnelio.exchange2.im.cache.ChannelPopup;

/**
 * 添加联系人按钮单击事件监听器
 * 
 */
class ChannelPopupClickListener implements View.OnClickListener {
	
	final ChatAndSmsSendActivity activity;
	
	/**
	 * 构造
	 */
	ChannelPopupClickListener(ChatAndSmsSendActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * 单击事件处理方法
	 */
	@Override
	public void onClick(View view) {
		ChannelPopup popup = new ChannelPopup(activity);
		// The choice listener keeps the popup so it can dismiss it before acting.
		popup.setListener(new ChannelChoiceListener(this, popup));
		popup.show(activity.titlebar
				.getCommand());
	}
}
