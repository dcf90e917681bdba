/*
 * Filters the send screen's contacts by a search keyword on a background thread, then pushes the
 * filtered contacts into the adapter on the UI thread.
 */
package com.welnelio.exchange2.im.activity;

import android.os.AsyncTask;

/**
 * 任务类，搜索联系人
 * 
 */
class SearchContactsTask extends AsyncTask<String, Integer, Boolean> {
	
	final ChatAndSmsSendActivity activity;
	
	/**
	 * 构造
	 */
	SearchContactsTask(ChatAndSmsSendActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * 按关键字筛选联系人
	 */
	protected Boolean searchContacts(String... params) {
		Boolean ret = true;
		try {
			// Only params[0] is used, and SearchTextWatcher passes the text lowercased in the
			// default locale. Any exception gives false and leaves the list unchanged.
			activity.filterContacts(params[0]);
		} catch (Exception e) {
			ret = false;
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * 搜索完毕后刷新列表
	 */
	protected void onSearchFinished(Boolean result) {
		super.onPostExecute(result);
		if (result) {
			if (result) {
				// filterContacts left the matching entries in activity.contacts.
				activity.adapter.setItems(activity.contacts);
				activity.adapter.notifyDataSetChanged();
			}
		}
	}
	
	// 后台执行部分
	@Override
	protected Boolean doInBackground(String... params) {
		return searchContacts(params);
	}
	
	// 执行结束
	@Override
	protected void onPostExecute(Boolean result) {
		onSearchFinished(result);
	}
}
