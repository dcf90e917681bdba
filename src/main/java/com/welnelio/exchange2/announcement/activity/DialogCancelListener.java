/*
 * Closes the detail screen when its load-error dialog is cancelled, so the screen is never left
 * open without an announcement.
 */
package com.welnelio.exchange2.announcement.activity;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener {
    
    final AnnouncementDetailedActivity activity;

    DialogCancelListener(AnnouncementDetailedActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onCancel(DialogInterface dialog) {
        activity.finish();
    }

}
