/*
 * Starts UpdateAllAccountsTask with an empty String array on every click, with no confirmation
 * step and no arguments.
 */
package com.welnelio.exchange2;

import android.view.View;

/**
 * 同步所有帐号信息
 * 
 */
class SyncAccountsClickListener implements View.OnClickListener {
    final AccountListActivity activity;

    SyncAccountsClickListener(AccountListActivity accountlistactivity) {
        activity = accountlistactivity;
    }

    @Override
    public void onClick(View view) {
        new UpdateAllAccountsTask(activity).execute(new String[0]);
    }
}
