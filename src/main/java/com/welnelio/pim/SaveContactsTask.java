/*
 * Saves the activity's vCardContact with iccContactWriter on a background thread while a progress
 * dialog is shown, then reports the result and closes InterceptMessageActivity. onPreExecute shows
 * the dialog, doInBackground saves the contact, and onPostExecute hands the result to showResult
 * on the UI thread.
 */
package com.welnelio.pim;

import android.os.AsyncTask;

import com.welnelio.exchange2.R;
import com.welnelio.util.CommonUtils;

class SaveContactsTask extends AsyncTask<String, Integer, Boolean> {

	SaveContactsTask(InterceptMessageActivity interceptMessageActivity) {
		this.activity = interceptMessageActivity;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		long contactId = activity.iccContactWriter.saveContact(activity.vCardContact);

		// Any id above 0 counts as saved; 0 or a negative id counts as a failure.
		if (contactId > 0) {
			return true;
		} else {
			return false;
		}
	}

	protected void showResult(Boolean isSuccess) {

		super.onPostExecute(isSuccess);

		// The dialog is dismissed only if it is still showing. Then, whatever the outcome, a toast
		// is shown, the notification is cancelled and the activity is finished.
		if (activity.progressDialog.isShowing()) {
			activity.progressDialog.dismiss();
		}

		String tip;

		if (isSuccess) {
			tip = activity.getString(R.string.contacts_share_success);
		} else {
			tip = activity.getString(R.string.contacts_share_fail);
		}

		CommonUtils.showToast(activity, tip);
		CommonUtils.cancelNotification(activity.notificationManager);
		activity.finish();
	}

	final InterceptMessageActivity activity;

	@Override
	protected void onPreExecute() {

		super.onPreExecute();

		// 显示提示框
		activity.progressDialog.setMessage("正在保存联系人...");

		activity.progressDialog.show();
	}

	@Override
	protected void onPostExecute(Boolean isSuccess) {
		showResult(isSuccess);
	}
}
