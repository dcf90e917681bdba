/*
 * Ignores taps on list items of the send screen: the click handler has an empty body, so selecting
 * a row changes nothing.
 */
package com.welnelio.exchange2.im.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * 列表项单击事件监听器，不做处理
 * 
 */
class NoopItemClickListener implements AdapterView.OnItemClickListener {
	
	final ChatAndSmsSendActivity activity;
	
	/**
	 * 构造
	 */
	NoopItemClickListener(ChatAndSmsSendActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * 列表项单击事件处理方法
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View item, int position,
			long id) {
	}
}
