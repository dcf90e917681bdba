/*
 * Button handler that reloads the department list for the exchange account currently picked in a
 * spinner, then clears the select-all box.
 */
package com.welnelio.exchange2;

import android.view.View;
import android.widget.Spinner;

import com.welnelio.exchange2.dao.AccountColumn;
import com.welnelio.exchange2.sync.ExchangeXmlBuilder;
import com.welnelio.util.DeviceInfo;

import java.util.Map;

class ExchangeButtonClickListener
    implements android.view.View.OnClickListener
{

    ExchangeButtonClickListener(DownloadContactsActivity downloadcontactsactivity, Spinner spinner)
    {
        super();
        activity = downloadcontactsactivity;
        exchangeSpinner = spinner;
    }

    public void onClick(View view)
    {
        // The spinner position must index exchangeAccounts, whose entries are maps keyed by
        // account column names.
        String s = (String)((Map)activity.exchangeAccounts.get(exchangeSpinner.getSelectedItemPosition())).get(AccountColumn.aExchangeId.toString());
        // Unlike ExchangeSelectListener, this does not update activity.exchangeId, so only
        // dataModel follows the spinner here.
        activity.dataModel = ExchangeXmlBuilder.loadAccountByExchangeId(activity.app.getDatabase(), new DeviceInfo(activity), s);
        (new DownloadDeptListTask(activity)).execute(new String[] {
            activity.syncUrl
        });
        activity.selectAllBox.setChecked(false);
    }

    final DownloadContactsActivity activity;
    private final Spinner exchangeSpinner;
}
