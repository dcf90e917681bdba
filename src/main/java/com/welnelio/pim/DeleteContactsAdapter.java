/*
 * Binds each row of the remove-from-group list: name, phone number, head image and a check box,
 * with text colours from the activity's theme. The check box follows only the row map's is_chk
 * value, which DeleteItemClickListener and SelectAllClickListener write and DeleteContactsTask
 * reads.
 */
package com.welnelio.pim;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnelio.util.ItemListAdapter;
import com.welnelio.exchange2.R;
import com.welnelio.pim.dao.GroupContactsMapColumn;

import java.util.List;
import java.util.Map;

/**
 * 构建ListView
 * 
 */
class DeleteContactsAdapter extends ItemListAdapter {

    final DeleteContactsActivity activity;
    public DeleteContactsAdapter(DeleteContactsActivity activity,
            Context context, List<Map<String, Object>> dataList, int layoutId) {
        super(context, dataList, layoutId);
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null convertView is inflated; a reused one has every view rebound, including the check
        // box.
        if (convertView == null) {
            convertView = this.getInflater().inflate(this.getLayoutId(), null);
        }
        TextView txtname = (TextView) convertView.findViewById(R.id.contacts_delete_from_group_listview_item_textname);
        TextView txtno = (TextView) convertView.findViewById(R.id.contacts_delete_from_group_listview_item_textno);
        ImageView img = (ImageView) convertView.findViewById(R.id.contacts_delete_from_group_listview_item_img);
        CheckBox cb = (CheckBox) convertView.findViewById(R.id.contacts_delete_from_group_listview_item_chk);
        
        txtname.setText(this.getItems().get(position).get(
                GroupContactsMapColumn.gcmContactsName.toString()).toString());
        txtname.setTextColor(activity.settingsManager.getThemeColors().getListBigTextColor());
        txtno.setText(this.getItems().get(position).get(GroupContactsMapColumn.gcmPhoneNo.toString())
                .toString());
        txtno.setTextColor(activity.settingsManager.getThemeColors().getListSmallTextColor());
        img.setImageDrawable((Drawable) this.getItems().get(position).get(
                "headImg"));
        // The check state is restored from is_chk on each bind because a recycled row view still
        // shows the box of its previous row; is_chk is parsed from its string form, so a Boolean
        // true or the text true both check it.
        cb.setChecked(Boolean.parseBoolean(this.getItems()
                .get(position).get("is_chk").toString()));
        return convertView;
    }
}
