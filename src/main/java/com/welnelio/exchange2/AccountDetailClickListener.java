/*
 * On a click, reloads the account identified by the activity's accountPk from the database into
 * the activity's profile, then starts an AccountInfoUpdateTask against the activity's sync URL.
 */
package com.welnelio.exchange2;

import android.view.View;

import com.welnelio.util.DeviceInfo;
import com.welnelio.exchange2.sync.ExchangeXmlBuilder;

class AccountDetailClickListener implements View.OnClickListener {
    final AccountDetailActivity activity;

    AccountDetailClickListener(AccountDetailActivity accountDetailActivity) {
        this.activity = accountDetailActivity;
    }

    @Override
    public void onClick(View v) {
        // This runs on the UI thread, so the profile is assigned before the task is even created.
        activity.profile = ExchangeXmlBuilder
                .loadAccountByPk(activity.app.getDatabase(),
                        new DeviceInfo(activity), String
                        .valueOf(activity.accountPk));
        new AccountInfoUpdateTask(activity)
                .execute(new String[]{activity.syncUrl});
    }
}
