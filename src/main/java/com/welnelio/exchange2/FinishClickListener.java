/*
 * Ends RecoveryActivity by calling finish on it whenever the attached view is clicked.
 */
package com.welnelio.exchange2;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    final RecoveryActivity activity;

    FinishClickListener(RecoveryActivity recoveryActivity) {
        this.activity = recoveryActivity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.activity.finish();
    }
}
