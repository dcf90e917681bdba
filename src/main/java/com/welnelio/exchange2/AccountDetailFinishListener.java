/*
 * Click listener that closes the AccountDetailActivity it was built with, whichever view was
 * clicked.
 */
package com.welnelio.exchange2;

import android.view.View;

class AccountDetailFinishListener implements View.OnClickListener {
    final AccountDetailActivity activity;

    AccountDetailFinishListener(AccountDetailActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
