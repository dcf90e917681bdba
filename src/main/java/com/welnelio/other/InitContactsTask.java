/*
 * Loads department contacts named by the launching intent's receiveExchange bundle on a background
 * thread, with the activity's loading dialog shown meanwhile. The result is true only when the
 * bundle exists and recipientSet ends up non-empty. handleLoadResult dismisses the dialog and
 * posts message 2001 to the activity's handler whatever that result is.
 */
package com.welnelio.other;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;

import com.welnelio.exchange2.R;

class InitContactsTask extends AsyncTask {
    final BulkSmsActivity activity;

    InitContactsTask(BulkSmsActivity activity) {
        this.activity = activity;
    }

    protected Boolean loadReceiveExchange(String... params) {
        boolean result = false;
        try {
            Intent intent = activity.getIntent();
            Bundle extras = intent.getBundleExtra("receiveExchange");
            // Without the bundle nothing is loaded and the result stays false; otherwise the
            // exchange and department IDs are passed on as the raw strings read from the bundle.
            if (extras != null) {
                String exchangeList = extras.getString("receiveExchangeId");
                String deptIds = extras.getString("receiveExchangeDeptId");
                activity.loadDeptContacts(exchangeList, deptIds);
                if (activity.recipientSet.size() > 0) {
                    result = true;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    protected void handleLoadResult(Boolean result) {
        super.onPostExecute(result);
        if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
            activity.loadingDialog.dismiss();
        }
        Message msg = new Message();
        msg.what = 2001;
        activity.handler.sendMessage(msg);
    }

    @Override
    protected Object doInBackground(Object... params) {
        return loadReceiveExchange((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        handleLoadResult((Boolean) result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        activity.loadingDialog.setMessage(activity.getString(R.string.bulk_sms_init_contacts));
        activity.loadingDialog.show();
    }
}
