/*
 * Row click handler for the download list that flips the row's checkbox and records the new state
 * in that row's item map under cbxState.
 */
package com.welnelio.exchange2;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import java.util.Map;

class ContactItemClickListener3
    implements android.widget.AdapterView.OnItemClickListener
{

    ContactItemClickListener3(DownloadContactsActivity downloadcontactsactivity)
    {
        activity = downloadcontactsactivity;
    }

    public void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        CheckBox checkbox = (CheckBox)view.findViewById(R.id.exchange_contacts_download_listview_itme_cbx);
        // Toggling first and then reading isChecked stores the new state; position i must index
        // the same list the adapter displays.
        checkbox.toggle();
        ((Map)activity.listAdapter.getItems().get(i)).put("cbxState", Boolean.valueOf(checkbox.isChecked()));
    }

    final DownloadContactsActivity activity;
}
