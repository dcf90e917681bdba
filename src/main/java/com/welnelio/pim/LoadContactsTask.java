/*
 * Loads device contacts off the UI thread behind a new progress dialog, then puts the result into
 * the adapter as both the full list and the shown list.
 */
package com.welnelio.pim;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.util.List;

class LoadContactsTask extends AsyncTask {
	final DeviceContactsListActivity activity;

	LoadContactsTask(DeviceContactsListActivity activity) {
		this.activity = activity;
	}

	protected List queryContacts(String... params) {
		return activity.loadContacts(params[0]);
	}

	protected void showContacts(List result) {
		super.onPostExecute(result);

		if (activity.loadDialog.isShowing())
			activity.loadDialog.dismiss();
		//若查询出的联系人不为空
		if (result.size() > 0) {
			// The full list is stored first and then reused as the shown list, so
			// ContactSearchWatcher2's filtering starts from the same data.
			activity.adapter.setDisplayItems(result);
			activity.adapter.setItems(activity.adapter.getDisplayItems());
			activity.adapter.notifyDataSetChanged();
		} else {
			// An empty result leaves both of the adapter's lists as they were.
			activity.showToast("没有联系人");
		}

	}

	@Override
	protected Object doInBackground(Object... params) {
		return queryContacts((String) params[0]);
	}

	@Override
	protected void onPostExecute(Object result) {
		showContacts((List) result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		activity.loadDialog = new ProgressDialog(activity);
		activity.loadDialog.setMessage("正在加载联系人...");
		activity.loadDialog.show();
	}
}
