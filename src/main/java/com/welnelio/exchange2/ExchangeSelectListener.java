/*
 * Spinner selection handler that switches the download screen to another exchange account. It
 * stores the account id, loads that account's data model and starts downloading its department
 * list from syncUrl. It then resets the select-all box and the filter.
 */
package com.welnelio.exchange2;

import android.view.View;
import android.widget.AdapterView;

import com.welnelio.exchange2.dao.AccountColumn;
import com.welnelio.exchange2.sync.ExchangeXmlBuilder;
import com.welnelio.util.DeviceInfo;

import java.util.Map;

class ExchangeSelectListener
    implements android.widget.AdapterView.OnItemSelectedListener
{

    ExchangeSelectListener(DownloadContactsActivity downloadcontactsactivity)
    {
        activity = downloadcontactsactivity;
    }

    public void onItemSelected(AdapterView adapterview, View view, int i, long l)
    {
        // Position i indexes exchangeAccounts directly, so the spinner must list accounts in that
        // same order.
        activity.exchangeId = (String)((Map)activity.exchangeAccounts.get(i)).get(AccountColumn.aExchangeId.toString());
        activity.dataModel = ExchangeXmlBuilder.loadAccountByExchangeId(activity.app.getDatabase(), new DeviceInfo(activity), activity.exchangeId);
        (new DownloadDeptListTask(activity)).execute(new String[] {
            activity.syncUrl
        });
        activity.selectAllBox.setChecked(false);
        // The filter goes back to 0, and setupFilterButton then updates the button for that value.
        activity.filterIndex = 0;
        activity.setupFilterButton();
    }

    /**
     * Nothing happens when the selection is cleared.
     */
    public void onNothingSelected(AdapterView adapterview)
    {
    }

    final DownloadContactsActivity activity;
}
