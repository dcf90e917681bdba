/*
 * Loads the members of one group for the remove-from-group screen off the UI thread behind a
 * progress dialog, then shows them unfiltered. DeleteContactsTask starts it again after a removal,
 * with the group id from the launching intent.
 */
package com.welnelio.pim;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.util.List;
import java.util.Map;

class GroupMembersLoadTask extends AsyncTask<String, Void, List<Map<String, Object>>> {
	
	GroupMembersLoadTask(DeleteContactsActivity activity) {
		this.activity = activity;
	}
	final DeleteContactsActivity activity;
	
	protected List<Map<String, Object>> loadMembers(String... params) {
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
		// Both lists are set to the same result, so any search filter is dropped; an empty group
		// shows a toast instead.
		activity.adapter.setItems(result);
		activity.adapter.notifyDataSetChanged();// 通知ListView更新
		if(result.size() == 0)
			activity.showToast("没有联系人");
	}

	@Override
	protected List<Map<String, Object>> doInBackground(String... params) {
		return loadMembers(params);
	}
}
