/*
 * Lets a tap anywhere on a department row flip that row's check box, then records the new state in
 * the row's item map under "cbxState", which UpdateContactsAdapter reads back when it redraws the
 * row.
 */
package com.welnelio.exchange2;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import java.util.Map;

/**
 * 
 * 单击联系人
 *
 */
class ContactItemClickListener4 implements AdapterView.OnItemClickListener {
    final UpdateContactsActivity activity;
    
    ContactItemClickListener4(UpdateContactsActivity tmpActivity) {
        activity = tmpActivity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        CheckBox chBox = (CheckBox) view.findViewById(R.id.exchange_contacts_update_listview_itme_cbx);
        chBox.toggle();
        Map map = (Map) activity.adapter.getItems().get(position);
        map.put("cbxState", chBox.isChecked());
    }

}
