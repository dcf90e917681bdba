/*
 * Refilters the cached conversations without reloading the cache. The key is read on the UI
 * thread, filterConversations runs in the background, and the resulting list goes to the adapter.
 */
package com.welnelio.exchange2.im.activity;

import android.os.AsyncTask;

import java.util.Locale;

/**
 * Shows the cached conversations filtered by the current tab and the search box's text.
 */
class SearchConversationsTask extends AsyncTask<String, Void, Boolean> {

	final ChatAndSmsConversationListActivity activity;
	String key;

	SearchConversationsTask(ChatAndSmsConversationListActivity activity) {
		this.activity = activity;
	}

	/**
	 * Lower-cased with the default locale; LoadConversationsTask uses it too, so both tasks filter
	 * with the same form of key.
	 */
	static String searchKey(ChatAndSmsConversationListActivity activity) {
		return activity.searchEditText.getText().toString().toLowerCase(Locale.getDefault());
	}

	@Override
	protected void onPreExecute() {
		key = searchKey(activity);
	}

	@Override
	protected Boolean doInBackground(String... params) {
		activity.filterConversations(key);
		return true;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		try {
			activity.conversationAdapter.setConversations(activity.conversations);
			activity.conversationAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
