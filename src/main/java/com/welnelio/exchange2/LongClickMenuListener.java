/*
 * A long press opens the activity's context menu for the pressed view; returning true marks the
 * long click as consumed.
 */
package com.welnelio.exchange2;

import android.view.View;

class LongClickMenuListener implements View.OnLongClickListener {
    final DeptListActivity activity;

    LongClickMenuListener(DeptListActivity deptlistactivity) {
        activity = deptlistactivity;
    }

    public boolean onLongClick(View view) {
        activity.openContextMenu(view);
        return true;
    }
}
