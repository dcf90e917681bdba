/*
 * Reloads a conversation for a keyword in the background, recording its thread id, and fetches
 * recent messages. On the UI thread it fills the chat list, sets the header time label, restores
 * the initial input text and refreshes the header.
 */
package com.welnelio.exchange2.im.activity;

import android.os.AsyncTask;

import com.welnelio.exchange2.R;
import com.welnelio.exchange2.im.model.ChatMessage;
import com.welnelio.util.TimeFormatUtils;

/**
 * 任务类，重新刷新聊天记录
 * 
 */
class RefreshHistoryTask extends AsyncTask<String, Integer, Boolean> {
	
	final ChatAndSmsActivity activity;
	
	String keyword = "";
	
	/**
	 * 构造
	 */
	RefreshHistoryTask(ChatAndSmsActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * 加载历史记录
	 */
	protected Boolean refreshHistory(String... params) {
		Boolean ret = true;
		keyword = params[0];
		try {
			// The conversation lookup comes first, so if it throws, conversationId and
			// messageQueue keep their old values and the result is false.
			activity.conversation = activity.chatSender.findConversation(keyword);
			activity.conversationId = activity.conversation.threadId;
			activity.messageQueue = activity.chatSender.loadRecentMessages(keyword, 10);
		} catch (Exception e) {
			ret = false;
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * 加载历史记录完毕后
	 */
	protected void onRefreshed(Boolean result) {
		try {
			// As in history loading, the time label follows item 0 of messageQueue even when the
			// refresh failed.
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
			if (result) {
				activity.messageAdapter.setItems(activity.messageQueue);
				activity.messageAdapter.notifyDataSetChanged();
				activity.listView.setSelection(activity.messageAdapter.getCount() - 1);
			}
			
			// A null initialContent sets the input to an empty string.
			activity.contentInput.setText(null == activity.initialContent ? ""
					: activity.initialContent);
			activity.refreshHeader(keyword);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// 后台执行部分
	@Override
	protected Boolean doInBackground(String... params) {
		return refreshHistory(params);
	}
	
	// 执行结束
	@Override
	protected void onPostExecute(Boolean result) {
		onRefreshed(result);
	}
}
