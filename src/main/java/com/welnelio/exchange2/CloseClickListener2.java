/*
 * Closes the department list screen on tap, passing 0, 0 to overridePendingTransition so that no
 * exit animation plays.
 */
package com.welnelio.exchange2;

import android.view.View;

class CloseClickListener2 implements View.OnClickListener {
    final DeptListActivity activity;

    CloseClickListener2(DeptListActivity deptlistactivity) {
        activity = deptlistactivity;
    }

    public void onClick(View view) {
        activity.finish();
        activity.overridePendingTransition(0, 0);
    }
}
