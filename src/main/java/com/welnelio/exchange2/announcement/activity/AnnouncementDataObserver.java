package com.welnelio.exchange2.announcement.activity;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Shows the chosen exchange's list again when stored announcements or refresh info change.
 */
class AnnouncementDataObserver extends ContentObserver {

    final AnnouncementListActivity activity;

    AnnouncementDataObserver(AnnouncementListActivity activity, Handler handler) {
        super(handler);
        this.activity = activity;
    }

    @Override
    public void onChange(boolean selfChange) {
        if (activity.adapter != null && !activity.loading) {
            activity.showExchange(activity.selectedExchangeId());
        }
    }
}
