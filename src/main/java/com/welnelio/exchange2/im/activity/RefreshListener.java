package com.welnelio.exchange2.im.activity;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pulling the chat list down loads the next page of older messages.
 */
class RefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {

	final ChatAndSmsActivity activity;

	RefreshListener(ChatAndSmsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		new LoadHistoryTask2(activity).execute();
	}
}
