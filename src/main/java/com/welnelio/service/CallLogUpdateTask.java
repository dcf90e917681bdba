/*
 * Rebuilds the local call log on an AsyncTask worker: it clears the saved state, re-imports
 * through ResumeCallLogService.syncCallLog and broadcasts the update, then stops the service from
 * onPostExecute on the main thread, whether or not the work succeeded.
 */
package com.welnelio.service;

import android.content.Intent;
import android.os.AsyncTask;

import com.welnelio.exchange2.dao.SystemKey;

class CallLogUpdateTask extends AsyncTask<String, Void, Boolean> {
    final ResumeCallLogService resumeService;

    CallLogUpdateTask(ResumeCallLogService svc) {
        resumeService = svc;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(String... params) {

        try {
            // Clearing the timestamp first makes syncCallLog query with no date filter, so every
            // system call log row is imported again into the emptied store.
            resumeService.settingsManager.setValue(SystemKey.SyncCallLogTimestamp, "");
            resumeService.pimCallLogStore.clearAll();
            resumeService.syncCallLog();
            Intent bi = new Intent("com.welnelio.broadcast.ACTION_UPDATE_CALLLOG_FOR_EXCHANGE_CONTACTS");
            bi.putExtra("showText", false);
            resumeService.sendBroadcast(bi);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        resumeService.stopSelf();
    }

}
