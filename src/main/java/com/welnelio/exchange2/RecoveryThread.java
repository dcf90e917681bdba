/*
 * On its own named thread, loads call logs and then applies filters on RecoveryActivity, unless
 * the activity is already finishing.
 */
package com.welnelio.exchange2;

class RecoveryThread extends Thread {
    final RecoveryActivity activity;

    RecoveryThread(RecoveryActivity recoveryActivity, String str) {
        super(str);
        this.activity = recoveryActivity;
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public void run() {
        if (!this.activity.isFinishing()) {
            this.activity.loadCallLogs();
            this.activity.applyFilters();
        }
    }
}
