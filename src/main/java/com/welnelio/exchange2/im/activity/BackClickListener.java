/*
 * Closes the send screen when its back button is tapped, by finishing the activity passed in at
 * construction.
 */
package com.welnelio.exchange2.im.activity;

import android.view.View;

/**
 * 返回按钮单击事件监听器
 * 
 */
class BackClickListener implements View.OnClickListener {
	
	final ChatAndSmsSendActivity activity;
	
	/**
	 * 构造
	 */
	BackClickListener(ChatAndSmsSendActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * 单击事件处理方法
	 */
	@Override
	public void onClick(View view) {
		activity.finish();
	}
}
