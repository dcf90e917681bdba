/*
 * Title-bar back handler for the announcement list; finishing runs onDestroy, which unregisters
 * the observers.
 */
package com.welnelio.exchange2.announcement.activity;

import android.view.View;

class ListBackClickListener implements View.OnClickListener {
    
    final AnnouncementListActivity activity;

    ListBackClickListener(AnnouncementListActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        activity.finish();
    }

}
