/*
 * Asks chatSender, off the UI thread, for 10 recent messages of the open conversation. On the UI
 * thread it then replaces messageQueue and the adapter's items with them and selects the last row.
 */
package com.welnelio.exchange2.im.activity;

import android.os.AsyncTask;

import com.welnelio.exchange2.im.model.ChatMessage;

import java.util.LinkedList;

/**
 * Reloads the newest page of the open conversation and scrolls to its end.
 */
class ReloadMessagesTask extends AsyncTask<Void, Void, LinkedList<ChatMessage>> {

	final ChatAndSmsActivity activity;

	ReloadMessagesTask(ChatAndSmsActivity activity) {
		this.activity = activity;
	}

	@Override
	protected LinkedList<ChatMessage> doInBackground(Void... params) {
		try {
			// With no open conversation the task returns null, and onPostExecute then leaves the
			// list as it is.
			if (activity.conversation != null) {
				return activity.chatSender.loadRecentMessages(
						activity.conversation.getRecipientNames(), 10);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(LinkedList<ChatMessage> result) {
		try {
			if (result != null) {
				activity.messageQueue = result;
				activity.messageAdapter.setItems(result);
				activity.messageAdapter.notifyDataSetChanged();
				activity.listView.setSelection(activity.messageAdapter.getCount() - 1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
