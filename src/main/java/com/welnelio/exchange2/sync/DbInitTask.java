/*
 * Reloads the call log and rebuilds its statistics through CallLogManager on a background thread,
 * using the application's database. doInBackground and onPostExecute pass straight through to
 * doSync and finishSync. The Boolean result is false only when doSync catches an exception.
 */
package com.welnelio.exchange2.sync;

import android.content.Context;
import android.os.AsyncTask;

import com.welnelio.base.ExchangeApp;
import com.welnelio.database.DatabaseManager;
import com.welnelio.util.CallLogManager;

public class DbInitTask extends AsyncTask<Object, Void, Boolean> {

    private Context context;
    private DatabaseManager dataStore;

    public DbInitTask(Context context) {
        this.context = context;
        ExchangeApp app = (ExchangeApp) context.getApplicationContext();
        dataStore = app.getDatabase();
    }

    protected void onPreExecute() {
        try {
            super.onPreExecute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloading runs before rebuilding, so the statistics are computed over the reloaded records.
     */
    protected Boolean doSync(Object... params) {
        Boolean result = true;
        try {
            CallLogManager callLogManager = new CallLogManager(dataStore);
            // 重新装载记录
            callLogManager.resumeCallLog();
            // 重新统计
            callLogManager.rebuildCallStats();
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    protected void finishSync(Boolean result) {
        try {
            super.onPostExecute(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected Boolean doInBackground(Object... params) {
        return doSync(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        finishSync(result);
    }

}
