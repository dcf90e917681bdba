/*
 * Click handler that closes the reply screen by finishing its activity.
 */
package com.welnelio.calendar2.activity;

import android.view.View;

class ReplayCloseListener implements View.OnClickListener {
    final ReplayMessageActivity activity;

    public ReplayCloseListener(ReplayMessageActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.finish();
    }
}
