/*
 * Filters the multi-choose screen's contacts by a keyword on a background thread. Then, on the UI
 * thread, it pushes the activity's contacts list into the adapter and refreshes it.
 */
package com.welnelio.exchange2.im.activity;

import android.os.AsyncTask;

/**
 * 任务类，筛选联系人
 * 
 */
class ContactAddTask extends AsyncTask<String, Integer, Boolean> {
	
	final ChatAndSmsMultiChooseContactsActivity activity;
	
	/**
	 * 构造
	 */
	ContactAddTask(ChatAndSmsMultiChooseContactsActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * 按关键字筛选联系人
	 */
	protected Boolean addContact(String... params) {
		Boolean ret = true;
		try {
			// Only the first parameter is used, and any exception yields false, so the list is
			// left as it was.
			activity.filterContacts(params[0]);
		} catch (Exception e) {
			ret = false;
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * 筛选完毕后刷新列表
	 */
	protected void onAdded(Boolean result) {
		super.onPostExecute(result);
		
		if (result) {
			if (result) {
				activity.contactAdapter.setContacts(activity.contacts);
				activity.contactAdapter.notifyDataSetChanged();
			}
		}
	}
	
	// 后台执行部分
	@Override
	protected Boolean doInBackground(String... params) {
		return addContact(params);
	}
	
	// 执行结束
	@Override
	protected void onPostExecute(Boolean result) {
		onAdded(result);
	}
}
