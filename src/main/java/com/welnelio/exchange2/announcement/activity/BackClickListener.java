/*
 * Title-bar back handler for the announcement detail screen; it only finishes the activity.
 */
package com.welnelio.exchange2.announcement.activity;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    
    final AnnouncementDetailedActivity activity;

    BackClickListener(AnnouncementDetailedActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        activity.finish();
    }

}
