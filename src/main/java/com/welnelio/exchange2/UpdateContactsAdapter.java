/*
 * Renders each pending department row from its map: the department name with its update count, the
 * Exchange account name below it, and a check box mirroring the map's "cbxState".
 */
package com.welnelio.exchange2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.welnelio.util.ItemListAdapter;
import com.welnelio.exchange2.dao.DeptColumn;
import com.welnelio.exchange2.dao.ExchangeColumn;

import java.util.List;
import java.util.Map;

/**
 * 列表适配
 * 
 */
class UpdateContactsAdapter extends ItemListAdapter {
    final UpdateContactsActivity activity;

    public UpdateContactsAdapter(UpdateContactsActivity uc, Context context, List items, int layoutId) {
        super(context, items, layoutId);
        activity = uc;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reused views are filled again from scratch, so every field is set on each call.
        if (convertView == null) {
            convertView = getInflater().inflate(getLayoutId(), null);
        }

        TextView deptName = (TextView) convertView.findViewById(R.id.exchange_contacts_update_listview_itme_deptname);
        TextView dId = (TextView) convertView.findViewById(R.id.exchange_contacts_update_listview_itme_exchangename);
        CheckBox chBox = (CheckBox) convertView.findViewById(R.id.exchange_contacts_update_listview_itme_cbx);

        String deptNameStr = ((Map) getItems().get(position)).get(DeptColumn.dName.toString()).toString();
        // count must be an integer string; for dName "Sales" and count "12" the label reads "Sales
        // (12个更新)", and a non-numeric count throws NumberFormatException.
        int deptCount = Integer.parseInt(((Map) getItems().get(position)).get(DeptColumn.count.toString()).toString());
        deptName.setText(deptNameStr + " (" + deptCount + "个更新)");
        deptName.setTextColor(activity.settingsManager.getThemeColors().getListBigTextColor());

        dId.setText(((Map) getItems().get(position)).get(ExchangeColumn.eName.toString()).toString());
        dId.setTextColor(activity.settingsManager.getThemeColors().getListSmallTextColor());

        // The check box is set from the map each time, so a recycled view never keeps another
        // row's tick; ContactItemClickListener4 writes this value on taps.
        chBox.setChecked(Boolean.parseBoolean(((Map) getItems().get(position)).get("cbxState").toString()));
        return convertView;
    }

}
