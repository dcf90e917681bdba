/*
 * Receives the result of the detail request started by loadAnnouncement and writes it into the
 * detail screen's fields. On success it replaces and stores the announcement, redraws, dismisses
 * the progress dialog, and saves the publish time in the visit, so the next opening skips the
 * request unless that time changes. On error it shows a toast and redraws the stored copy.
 */
package com.welnelio.exchange2.announcement.activity;

import android.util.Log;
import android.widget.Toast;

import com.welnelio.exchange2.R;
import com.welnelio.exchange2.announcement.model.Announcement;
import com.welnelio.exchange2.announcement.parser.AnnouncementDetailCallback;

class LoadCallback extends AnnouncementDetailCallback {
    
    final AnnouncementDetailedActivity activity;

    LoadCallback(final AnnouncementDetailedActivity activity, String cacheKey) {
        super(cacheKey);
        this.activity = activity;
    }

    @Override
    public void onDetailLoaded(Announcement announcement) {
        super.onDetailLoaded(announcement);
        activity.announcement = announcement;
        activity.provider.updateAnnouncement(activity.announcement);
        activity.showAnnouncement();
        activity.progressDialog.dismiss();
        activity.visit.exchangeId = activity.announcement.exchangeId;
        activity.visit.publishTime = activity.announcement.publishTime;
        activity.visitProvider.saveVisit(activity.visit);
    }

    @Override
    public void onError(Throwable error, String content) {
        super.onError(error, content);
        Log.e("AnnouncementDetailedActivity", "Throwable: " + error.getMessage() + "\ncontent:" + content);
        Toast.makeText(activity.app, R.string.announcement_detailed_getcontent_fail, Toast.LENGTH_SHORT).show();
        activity.showAnnouncement();
        activity.progressDialog.dismiss();
    }

}
