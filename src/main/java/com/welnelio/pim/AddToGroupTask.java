package com.welnelio.pim;

import android.os.AsyncTask;

import java.util.List;

class AddToGroupTask extends AsyncTask {
	final DeviceContactsListActivity activity;

	AddToGroupTask(DeviceContactsListActivity activity) {
		this.activity = activity;
	}

	protected Integer saveToGroup(List... lists) {
		return activity.addContactsToGroup(lists[0]);
	}

	protected void showSaveResult(Integer result) {
		super.onPostExecute(result);
		if (activity.savingDialog.isShowing()) {
			activity.savingDialog.dismiss();
		}
		// Zero saved means nothing was checked. In that case the activity stays open.
		if (result > 0) {
			activity.showMessage("成功保存" + result + "位联系人");
			activity.finish();
		} else {
			activity.showMessage("请选择联系人");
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
		// savingDialog must already exist on the activity. Unlike the load dialog, it is not
		// created here.
		activity.savingDialog.setMessage("正在添加联系人到群组...");
		activity.savingDialog.show();
	}
}
