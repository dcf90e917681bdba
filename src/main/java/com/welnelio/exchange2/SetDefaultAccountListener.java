/*
 * Makes the account with defaultPk the only default by clearing aDefault on every other row and
 * setting it on that row in one batch, then reloads the account list.
 */
package com.welnelio.exchange2;

import android.view.View;

import java.util.ArrayList;

/**
 * 设置默认总机号点击事件
 * 
 */
class SetDefaultAccountListener implements View.OnClickListener {
    final AccountListActivity activity;

    SetDefaultAccountListener(AccountListActivity accountlistactivity) {
        activity = accountlistactivity;
    }

    @Override
    public void onClick(View view) {
        // A defaultPk of 0 does nothing.
        if (activity.defaultPk != 0) {
            ArrayList sqlList = new ArrayList();
            sqlList.add("UPDATE T_Account set aDefault=0 where aPK<>" + activity.defaultPk);
            sqlList.add("UPDATE T_Account set aDefault=1 where aPK=" + activity.defaultPk);
            activity.app.getDatabase().executeBatch(sqlList);
            activity.loadAccounts();
        }
    }
}
