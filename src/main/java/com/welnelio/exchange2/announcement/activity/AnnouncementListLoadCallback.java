/*
 * Handles the reply to one announcement page request for one exchange. onSuccess parses the page,
 * replaces or adds the stored announcements, and saves the refresh time and total. Any exception
 * goes to onFailure, which logs the error and shows a toast. Both paths end in finish, which
 * clears the activity's loading flag, stops the pull-to-refresh animation and shows the exchange's
 * list again.
 */
package com.welnelio.exchange2.announcement.activity;

import android.util.Log;
import android.widget.Toast;

import com.norsarix.http.client.HttpResponseHandler;
import com.welnelio.exchange2.R;
import com.welnelio.exchange2.announcement.model.AnnouncementListInfo;
import com.welnelio.exchange2.announcement.parser.AnnouncementDetailCallback;

import java.util.List;

/**
 * Stores one page of announcements for an exchange. The page-1 refresh (reset) replaces what is
 * stored; a later page is added. The refresh time and the server's total are saved, then the list
 * is shown again.
 */
class AnnouncementListLoadCallback extends HttpResponseHandler {

    final AnnouncementListActivity activity;

    private final String exchangeId;

    private final boolean reset;

    private final String cacheKey;

    AnnouncementListLoadCallback(AnnouncementListActivity activity, String exchangeId, boolean reset, String cacheKey) {
        this.activity = activity;
        this.exchangeId = exchangeId;
        this.reset = reset;
        this.cacheKey = cacheKey;
    }

    @Override
    public void onSuccess(String content) {
        try {
            AnnouncementListInfo info = new AnnouncementListInfo();
            List announcements = AnnouncementDetailCallback.parseAnnouncements(content, cacheKey, info);
            // Old rows are deleted only after parsing succeeded, so a bad reply leaves the stored
            // list as it was.
            if (reset) {
                activity.provider.deleteByExchangeId(exchangeId);
            }
            activity.provider.insertAnnouncements(announcements);
            info.exchangeId = exchangeId;
            info.lastRefreshTime = System.currentTimeMillis();
            activity.refreshProvider.saveRefresh(info);
        } catch (Exception e) {
            // The return keeps finish from running twice, because onFailure already calls it.
            onFailure(e, content);
            return;
        }
        finish();
    }

    @Override
    public void onFailure(Throwable error, String content) {
        Log.e("AnnouncementListActivity", "Throwable: " + error.getMessage() + "\ncontent:" + content);
        Toast.makeText(activity, R.string.announcement_list_load_fail, Toast.LENGTH_SHORT).show();
        finish();
    }

    private void finish() {
        // loading is cleared first; AnnouncementDataObserver redraws only while it is false.
        activity.loading = false;
        activity.listView.onRefreshComplete();
        activity.showExchange(exchangeId);
    }
}
