package com.welnelio.pim;

import android.app.ProgressDialog;
import android.os.AsyncTask;

/**
 * @ClassName: ExportContactsTask
 * @Description: 导出联系人
 **/
class ExportContactsTask extends AsyncTask<String, Integer, Boolean> {
	ProgressDialog progressDialog;
	final PimActivity activity;

	ExportContactsTask(PimActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		return exportContacts(params);
	}

    @Override
    protected void onPostExecute(Boolean result) {
    	showExportResult(result);
    }

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog = new ProgressDialog(activity);
		// The dialog cannot be cancelled, so it stays up until showExportResult dismisses it.
		progressDialog.setCancelable(false);
		progressDialog.setMessage("正在导出，请稍候...");
		progressDialog.show();
	}

    /**
     * @Title: exportContacts
     * @Description: 执行导出联系人
     * @param params
     * @return Boolean
    */
    protected Boolean exportContacts(String... params) {
    	// The execute arguments are ignored; the target path is read from activity.vcfPath when
    	// the task runs.
    	return activity.exportContacts(activity.vcfPath);
    }

    /**
     * @Title: showExportResult
     * @Description: 显示导出结果
     * @param result
    */
	protected void showExportResult(Boolean result) {
		super.onPostExecute(result);
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// Any false result is reported as the SD card not being writable.
		String tips = result ? "导出成功" : "导出失败，请检查SD卡是否可写";
        activity.showToast(tips);
	}
}
