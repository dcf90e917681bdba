/*
 * Reloads the conversations in three steps. On the UI thread it takes the search key and shows the
 * progress dialog. In the background it reloads ChatAndSmsCache and filters into
 * activity.conversations. Back on the UI thread it hands that list to the adapter and hides the
 * dialog.
 */
package com.welnelio.exchange2.im.activity;

import android.os.AsyncTask;

import com.welnelio.exchange2.im.cache.ChatAndSmsCache;

/**
 * Reloads the conversations (SMS threads and chats) into the cache, then shows them filtered by
 * the current tab and search key.
 */
class LoadConversationsTask extends AsyncTask<String, Void, Boolean> {

	final ChatAndSmsConversationListActivity activity;
	private String searchKey;

	LoadConversationsTask(ChatAndSmsConversationListActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		try {
			// The key is read here, on the UI thread and before the background step, because the
			// search box is a view.
			searchKey = SearchConversationsTask.searchKey(activity);
			activity.progressDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected Boolean doInBackground(String... params) {
		try {
			ChatAndSmsCache.getInstance(activity).reloadConversations();
			activity.filterConversations(searchKey);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		try {
			activity.conversationAdapter.setConversations(activity.conversations);
			activity.conversationAdapter.notifyDataSetChanged();
			activity.progressDialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
