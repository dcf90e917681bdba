/*
 * Loads recent messages for a keyword in the background. On the UI thread it then shows them in
 * the chat list, scrolls to the last row, labels the pull-to-refresh header with the first
 * message's time, and refreshes the header for that keyword.
 */
package com.welnelio.exchange2.im.activity;

import android.os.AsyncTask;

import com.welnelio.exchange2.R;
import com.welnelio.exchange2.im.model.ChatMessage;
import com.welnelio.util.TimeFormatUtils;

/**
 * 任务类，加载历史记录
 * 
 */
class LoadHistoryTask extends AsyncTask<String, Integer, Boolean> {
	
	final ChatAndSmsActivity activity;
	
	/**
	 * Holds the keyword from the background step so the UI step can pass it to refreshHeader.
	 */
	String keyword = "";
	
	/**
	 * 构造
	 */
	LoadHistoryTask(ChatAndSmsActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * 加载历史记录
	 */
	protected Boolean loadHistory(String... params) {
		Boolean ret = true;
		keyword = params[0];
		try {
			// If loading throws, messageQueue keeps its earlier value and the result is false.
			activity.messageQueue = activity.chatSender.loadRecentMessages(keyword, 10);
		} catch (Exception e) {
			ret = false;
		}
		return ret;
	}
	
	/**
	 * 加载历史记录完毕后
	 */
	protected void onHistoryLoaded(Boolean result) {
		try {
			// The time label is set whatever the result, from whatever messageQueue holds, and
			// pendingTimestamp takes the time of item 0.
			if (activity.messageQueue.size() > 0) {
				activity.pendingTimestamp = ((ChatMessage)activity.messageQueue.get(0)).timestamp;
				activity.pullToRefreshList
						.getLoadingLayoutProxy()
						.setLastUpdatedLabel(
								String.format(
										activity.getString(R.string.chat_send_chatandsms_history_tips),
										TimeFormatUtils.formatHourMinute(activity,
												activity.pendingTimestamp)));
			}
			// Only a successful load replaces the adapter's items, after which the list jumps to
			// its last row.
			if (result) {
				activity.messageAdapter.setItems(activity.messageQueue);
				activity.messageAdapter.notifyDataSetChanged();
				activity.listView.setSelection(activity.messageAdapter.getCount() - 1);
			}
			activity.refreshHeader(keyword);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// 后台执行部分
	@Override
	protected Boolean doInBackground(String... params) {
		return loadHistory(params);
	}
	
	// 执行结束
	@Override
	protected void onPostExecute(Boolean result) {
		onHistoryLoaded(result);
	}
}
