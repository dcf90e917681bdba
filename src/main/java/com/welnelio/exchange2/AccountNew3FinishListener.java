/*
 * Click listener that closes the AccountNew3Activity it was built with, whichever view was
 * clicked.
 */
package com.welnelio.exchange2;

import android.view.View;

class AccountNew3FinishListener implements View.OnClickListener {
    final AccountNew3Activity activity;

    AccountNew3FinishListener(AccountNew3Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
