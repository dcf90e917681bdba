package com.welnelio.pim;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.welnelio.exchange2.dao.SystemKey;

import java.util.Map;

/**
 * @ClassName: ContactMergeTask
 * @Description: 合并重名联系人
 **/
class ContactMergeTask extends AsyncTask<Map, Integer, Boolean> {
	private ProgressDialog progressDialog;
	final PimActivity activity;

	ContactMergeTask(PimActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Boolean doInBackground(Map... params) {
		return mergeContacts(params);
	}

    @Override
    protected void onPostExecute(Boolean result) {
    	showMergeResult(result);
    }

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog= new ProgressDialog(activity);
		progressDialog.setCancelable(false);
		progressDialog.setMessage("正在合并联系人，请稍候...");
		progressDialog.show();
	}

    /**
     * @Title: mergeContacts
     * @Description: 执行合并联系人
     * @param params
     * @return Boolean
    */
    protected Boolean mergeContacts(Map... params) {
    	// Only the first map is merged; MergeConfirmListener always passes exactly one. The merged
    	// contact then joins T_Pim_Contacts by the same sync the merge check runs.
    	boolean fullSync = !activity.exchangeConfig.getValue(SystemKey.PimSyncFull).equals("");
    	return activity.contactSyncer.syncIccContacts(params[0])
    			&& activity.contactSyncer.syncPhoneContacts(fullSync);
    }

    /**
     * @Title: showMergeResult
     * @Description: 显示合并结果
     * @param result
    */
	protected void showMergeResult(Boolean result) {
		super.onPostExecute(result);
		// The dialog is dismissed only when it was created and is still showing.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		String tips = result ? "合并联系人成功" : "合并联系人失败，请重试";
		// The list is reloaded only after a successful merge, but the result message is shown
		// either way.
		if (result) {
			new RefreshContactListTask(activity).execute();
		}
        activity.showToast(tips);
	}

}
