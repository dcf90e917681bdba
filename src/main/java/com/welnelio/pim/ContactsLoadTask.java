/*
 * Loads a group's contacts off the UI thread while a progress dialog is shown, puts them into the
 * list adapter, and then starts ContactFilterTask to drop mappings to contacts no longer on the
 * phone. The dialog is created in onPreExecute and stored on the activity so onPostExecute, also
 * on the UI thread, can dismiss it.
 */
package com.welnelio.pim;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.util.List;
import java.util.Map;

/**
 * 加载联系人信息
 * 
 */
class ContactsLoadTask extends AsyncTask<String, Void, List<Map<String, Object>>> {
	
	ContactsLoadTask(ContactsListActivity activity) {
		this.activity = activity;
	}
	final ContactsListActivity activity;

	/**
	 * 加载指定分组的联系人信息
	 * 
	 * @param params
	 *            params[0] 为分组编号
	 * @return 联系人列表
	 */
	protected List<Map<String, Object>> loadContacts(String... params) {
		String groupId = params[0];
		return activity.buildContactItems(groupId);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		activity.progressDialog = new ProgressDialog(activity);
		activity.progressDialog.setMessage("正在加载联系人 ...");
		activity.progressDialog.show();
	}

	@Override
	protected void onPostExecute(List<Map<String, Object>> result) {
		super.onPostExecute(result);
		if (activity.progressDialog.isShowing()) {
			activity.progressDialog.dismiss();
		}
		activity.adapter.setDisplayItems(result);
		activity.adapter.setItems(result);
		activity.adapter.notifyDataSetChanged();// 通知ListView更新
		// The filter pass runs only for a non-empty list, on the rows just set.
		if(result.size() > 0)
			new ContactFilterTask(activity).execute(activity.adapter.getItems());
	}

	@Override
	protected List<Map<String, Object>> doInBackground(String... params) {
		return loadContacts(params);
	}
}
