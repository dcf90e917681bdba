/*
 * Pull-to-refresh listener that asks the activity to refresh the exchange chosen in the spinner.
 */
package com.welnelio.exchange2.announcement.activity;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pull down: reloads page 1 of the exchange chosen in the spinner.
 */
class AnnouncementRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {

    final AnnouncementListActivity activity;

    AnnouncementRefreshListener(AnnouncementListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // The exchange is read when the pull happens, so a spinner change made before the pull is
        // used.
        activity.refresh(activity.selectedExchangeId());
    }
}
