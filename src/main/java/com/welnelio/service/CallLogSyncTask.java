/*
 * Runs SyncCallLogService.syncCallLog off the main thread through AsyncTask, yielding true unless
 * it throws; the service is stopped by syncCallLog's own finally block, not by this task.
 */
package com.welnelio.service;

import android.os.AsyncTask;

class CallLogSyncTask extends AsyncTask<String, Void, Boolean> {
    final SyncCallLogService syncService;

    CallLogSyncTask(SyncCallLogService svc) {
        syncService = svc;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(String... params) {

        try {
        	syncService.syncCallLog();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        // 导入完成
    }

}
