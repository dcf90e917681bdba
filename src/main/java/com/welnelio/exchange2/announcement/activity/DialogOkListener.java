/*
 * OK handler of the detail screen's load-error dialog; it finishes the activity, as cancelling the
 * dialog also does.
 */
package com.welnelio.exchange2.announcement.activity;

import android.content.DialogInterface;

class DialogOkListener implements DialogInterface.OnClickListener {
    
    final AnnouncementDetailedActivity activity;

    DialogOkListener(AnnouncementDetailedActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }

}
