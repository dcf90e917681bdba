/*
 * Finishes the meeting screen when its close view is clicked.
 */
package com.welnelio.other;

import android.view.View;

class TelMeetingCloseListener implements View.OnClickListener {
    final TelMeetingActivity activity;

    TelMeetingCloseListener(TelMeetingActivity telMeetingActivity) {
        this.activity = telMeetingActivity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
