/*
 * Runs ContactDao.deleteOrphanRecords in the background behind a non-cancelable dialog, then
 * dismisses the dialog and shows a toast saying whether the repair succeeded.
 */
package com.welnelio.exchange2;

import android.os.AsyncTask;

import com.welnelio.exchange2.dao.ContactDao;

class RepairContactsTask extends AsyncTask {
    final DownloadContactsActivity activity;

    RepairContactsTask(DownloadContactsActivity downloadContactsActivity) {
        this.activity = downloadContactsActivity;
    }

    protected Boolean repair(String... strArr) {
        // A fresh ContactDao is built on the application database for each run; the string
        // arguments are not used.
        return new ContactDao(this.activity.appContext.getDatabase()).deleteOrphanRecords();
    }

    protected void onRepairFinished(Boolean repaired) {
        String message;
        super.onPostExecute(repaired);
        if (this.activity.syncDialog.isShowing()) {
            this.activity.syncDialog.dismiss();
        }
        // false selects the failure text and true the success text; the result is unboxed here, so
        // a null would throw NullPointerException.
        if (!repaired.booleanValue()) {
            message = "修复失败，请在总机通讯录中删除所有部门，再尝试重新下载";
        } else {
            message = "修复成功，请尝试重新下载";
        }
        this.activity.showToast(message);
    }

    @Override // android.os.AsyncTask
    protected Object doInBackground(Object... objArr) {
        return repair((String[]) objArr);
    }

    @Override // android.os.AsyncTask
    protected void onPostExecute(Object obj) {
        onRepairFinished((Boolean) obj);
    }

    @Override // android.os.AsyncTask
    protected void onPreExecute() {
        super.onPreExecute();
        this.activity.syncDialog.setMessage("正在修复，请稍候...");
        this.activity.syncDialog.setCancelable(false);
        this.activity.syncDialog.show();
    }
}
