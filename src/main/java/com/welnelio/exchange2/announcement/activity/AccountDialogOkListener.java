/*
 * Handles OK on the dialog the announcement list shows when no exchange is bound: it opens
 * AccountNew3Activity and then finishes the list screen.
 */
package com.welnelio.exchange2.announcement.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.welnelio.exchange2.AccountNew3Activity;

class AccountDialogOkListener implements DialogInterface.OnClickListener {
    
    final AnnouncementListActivity activity;

    AccountDialogOkListener(AnnouncementListActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.startActivity(new Intent(activity.context, AccountNew3Activity.class));
        activity.finish();
    }

}
