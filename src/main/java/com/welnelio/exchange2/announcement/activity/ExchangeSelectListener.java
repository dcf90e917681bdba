/*
 * Reacts to an exchange picked in the list screen's spinner. It sets the pull-to-refresh
 * last-updated label from the stored refresh info, leaving it empty when there is none. It then
 * shows that exchange's stored announcements and starts a refresh when the stored refresh
 * timestamp says the data is stale.
 */
package com.welnelio.exchange2.announcement.activity;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.welnelio.exchange2.announcement.model.AnnouncementListInfo;
import com.welnelio.exchange2.dao.AccountColumn;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

class ExchangeSelectListener implements AdapterView.OnItemSelectedListener {
    
    final AnnouncementListActivity activity;

    ExchangeSelectListener(AnnouncementListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        Map exchange = (Map) activity.exchanges.get(position);
        String exchangeId = (String) exchange.get(AccountColumn.aExchangeId.toString());
        AnnouncementListInfo info = activity.refreshProvider.getRefresh(exchangeId);
        String refreshTime = "";
        if(info != null && info.lastRefreshTime > 0){
            Date refreshDate = new Date(info.lastRefreshTime);
            refreshTime = new SimpleDateFormat("最后刷新：yyyy-MM-dd HH:mm:ss").format(refreshDate);
        }
        activity.listView.getLoadingLayoutProxy().setLastUpdatedLabel(refreshTime);
        activity.showExchange(exchangeId);
        // 0 and -1 both count as never refreshed; a timestamp 7300000 ms old passes the 7200000 ms
        // limit and triggers a refresh, while one 7100000 ms old does not.
        long lastRefreshTime = activity.refreshProvider.getRefreshTimestamp(exchangeId);
        // 从未刷新或距上次刷新超过两小时则自动刷新
        if (lastRefreshTime == 0 || lastRefreshTime == -1 || System.currentTimeMillis() - lastRefreshTime > 7200000) {
            activity.listView.setRefreshing();
            Log.d("AnnouncementListActivity", "Auto Refresh.");
            activity.refresh(exchangeId);
        }
    }

    @Override
    public void onNothingSelected(AdapterView parent) {
    }

}
