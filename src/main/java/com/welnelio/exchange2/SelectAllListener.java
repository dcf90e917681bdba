/*
 * Select-all checkbox handler that writes its new checked state to cbxState in every item map of
 * the download list, then redraws the list so each row shows that state.
 */
package com.welnelio.exchange2;

import android.view.View;
import android.widget.CheckBox;

import java.util.Map;

class SelectAllListener
    implements android.view.View.OnClickListener
{

    SelectAllListener(DownloadContactsActivity downloadcontactsactivity)
    {
        activity = downloadcontactsactivity;
    }

    public void onClick(View view)
    {
        boolean flag = ((CheckBox)view).isChecked();
        for(int i = 0; i < activity.listAdapter.getItems().size(); i++)
            ((Map)activity.listAdapter.getItems().get(i)).put("cbxState", Boolean.valueOf(flag));

        activity.listAdapter.notifyDataSetChanged();
    }

    final DownloadContactsActivity activity;
}
