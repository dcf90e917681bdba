/*
 * Runs activity.buildWildcards on a background thread with the first parameter. While it runs, the
 * activity's import dialog is shown and the shared running flag is set; the dialog's cancel button
 * clears that flag. When done, the task dismisses the dialog and posts message 2009 to the
 * activity's handler on success. It posts 2010 on a false result or an exception.
 */
package com.welnelio.other;

import android.os.AsyncTask;
import android.os.Message;

import com.welnelio.exchange2.R;

class ImportContactsTask extends AsyncTask {
    final BulkSmsActivity activity;

    ImportContactsTask(BulkSmsActivity activity) {
        this.activity = activity;
    }

    protected Boolean importContacts(String... params) {
        boolean result = false;
        try {
            // Only params[0] is used; any exception, including one from an empty params array, is
            // printed and reported as false.
            result = activity.buildWildcards(params[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    protected void handleImportResult(Boolean result) {
        super.onPostExecute(result);
        if (activity.importDialog != null && activity.importDialog.isShowing()) {
            activity.importDialog.dismiss();
        }
        Message msg = new Message();
        if (result) {
            msg.what = 2009;
            activity.handler.sendMessage(msg);
        } else {
            msg.what = 2010;
            activity.handler.sendMessage(msg);
        }
    }

    @Override
    protected Object doInBackground(Object... params) {
        return importContacts((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        handleImportResult((Boolean) result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        activity.importDialog.setTitle("匹配通配符");
        activity.importDialog.setMessage("数据预处理中...");
        activity.importDialog.setButton(activity.getString(R.string.dialog_cancel), new CancelImportListener(this));
        activity.importDialog.show();
        activity.running = true;
    }
}
