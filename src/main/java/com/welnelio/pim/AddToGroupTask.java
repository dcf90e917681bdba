/*
 * Saves the selected contacts to a group off the UI thread: onPreExecute shows the activity's
 * shared progressDialog, doInBackground hands the first List to saveSelectedContacts, and
 * onPostExecute dismisses the dialog and reports the returned count.
 */
package com.welnelio.pim;

import android.os.AsyncTask;

import java.util.List;

class AddToGroupTask extends AsyncTask {
	final DeviceContactsListActivity activity;

	AddToGroupTask(DeviceContactsListActivity activity) {
		this.activity = activity;
	}

	protected Integer saveToGroup(List... lists) {
		return activity.saveSelectedContacts(lists[0]);
	}

	protected void showSaveResult(Integer result) {
		super.onPostExecute(result);
		if (activity.progressDialog.isShowing()) {
			activity.progressDialog.dismiss();
		}
		// Any count above zero closes the screen, e.g. 3 shows 成功保存3位联系人; zero keeps the screen
		// open and asks for a selection.
		if (result > 0) {
			activity.showToast("成功保存" + result + "位联系人");
			activity.finish();
		} else {
			activity.showToast("请选择联系人");
		}

	}

	@Override
	protected Object doInBackground(Object... params) {
		return saveToGroup((List[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		showSaveResult((Integer) result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		activity.progressDialog.setMessage("正在添加联系人到群组...");
		activity.progressDialog.show();
	}
}
