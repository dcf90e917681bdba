/*
 * Runs the phone contact sync in the background behind a non-cancelable progress dialog, then
 * looks up contacts that share a display name. If any exist, it lists them and asks the user to
 * merge; confirming starts ContactMergeTask through MergeConfirmListener. If none exist, it tells
 * the user that nothing needs merging and refreshes the list with RefreshContactListTask. The
 * progress dialog is created in onPreExecute and closed in onPostExecute, so both steps rely on
 * the same task instance.
 */
package com.welnelio.pim;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.welnelio.exchange2.R;
import com.welnelio.exchange2.dao.SystemKey;

import java.util.Map;

/**
 * @ClassName: ContactMergeCheckTask
 * @Description: 重名联系人异步检查
 **/
class ContactMergeCheckTask extends AsyncTask<String, Integer, Boolean> {
	private ProgressDialog progressDialog;
	final PimActivity activity;

	ContactMergeCheckTask(PimActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		return checkDuplicateContacts(params);
	}

    @Override
    protected void onPostExecute(Boolean result) {
    	showCheckResult(result);
    }

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog= new ProgressDialog(activity);
		progressDialog.setCancelable(false);
		progressDialog.setMessage("正在清理联系人数据，请稍候...");
		progressDialog.show();
	}

    /**
     * @Title: checkDuplicateContacts
     * @Description: 执行同名联系人检查
     * @param params
     * @return Boolean
    */
    protected Boolean checkDuplicateContacts(String... params) {
    	//获取设置中是否为全量同步
    	boolean fullSync = !activity.exchangeConfig.getValue(SystemKey.PimSyncFull).equals("");
    	// Full sync is chosen when the PimSyncFull setting holds any non-empty value. The sync's
    	// result becomes the task result, which reaches showCheckResult.
    	return activity.contactSyncer.syncPhoneContacts(fullSync);
    }

    /**
     * @Title: showCheckResult
     * @Description: 提示同名联系人检查结果并执行合并或刷新操作
     * @param result
    */
	protected void showCheckResult(Boolean result) {
		super.onPostExecute(result);
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// The duplicate names are read from the DAO on the UI thread, after the background sync
		// has finished.
		Map<String, String> nameMap = activity.contactDao.getDuplicateNameMap();
		if (nameMap.size() > 0) {
			String dupNames = "";
			for (String name : nameMap.keySet()) {
				// Names are joined with a full-width comma and a newline, and the separator is
				// added only once dupNames is non-empty; for example, A and B become "A，\nB".
				dupNames = dupNames + (dupNames.equals("") ? "" : "，\n") + name;
			}
			// Cancel has a null listener, so it only closes the dialog, with no merge and no
			// refresh.
			new AlertDialog.Builder(activity).setTitle("合并联系人")
					.setMessage("发现您有" + nameMap.size() + "位同名的联系人："
							+ "\n" + dupNames + "，\n确定需要合并吗?")
					.setPositiveButton(activity.getString(R.string.dialog_ok),
							new MergeConfirmListener(this, nameMap))
					.setNegativeButton(activity.getString(R.string.dialog_cancel),
							null).show();
		} else {
	        activity.showToast("您的联系人数据无需合并");
	        new RefreshContactListTask(activity).execute();
		}
	}
}
