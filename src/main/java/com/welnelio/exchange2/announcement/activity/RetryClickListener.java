/*
 * Handler for the detail screen's retry control, shown when no body is loaded; it reissues the
 * detail request.
 */
package com.welnelio.exchange2.announcement.activity;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    
    final AnnouncementDetailedActivity activity;

    RetryClickListener(AnnouncementDetailedActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        activity.loadAnnouncement();
    }

}
