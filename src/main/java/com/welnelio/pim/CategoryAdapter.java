/*
 * Binds each group row of the category list: the group name, a contact-count line and a head
 * image, all read from the row map at the given position of the shown items. Text colours come
 * from the activity's current theme on every bind, so a recycled row also picks up the current
 * theme.
 */
package com.welnelio.pim;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnelio.util.ItemListAdapter;
import com.welnelio.exchange2.R;
import com.welnelio.pim.dao.GroupColumn;

import java.util.List;
import java.util.Map;

/**
 * 构建ListView
 * 
 */
class CategoryAdapter extends ItemListAdapter {

    final CategoryActivity activity;
    public CategoryAdapter(
            CategoryActivity activity, Context context, List<Map<String, Object>> dataList, int layoutId) {
        super(context, dataList, layoutId);
    	this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null convertView means there is no row to reuse, so one is inflated from the adapter's
        // layout; a reused view has every field below overwritten.
        if (convertView == null) {
            convertView = this.getInflater().inflate(this.getLayoutId(), null);
        }
        ImageView imageView = (ImageView) convertView.findViewById(R.id.contacts_group_item_img);

        // 设置显示人员个数
        LinearLayout layout = (LinearLayout) convertView
                .findViewById(R.id.contacts_group_item_middle);
        TextView txtCount = (TextView) layout.findViewById(R.id.contacts_group_item_count);
        TextView txtName = (TextView) layout.findViewById(R.id.contacts_group_itme_name);
        txtName.setText(this.getItems().get(position).get(GroupColumn.gGroupName.toString()).toString());
        txtName.setTextColor(activity.settingsManager.getThemeColors().getListBigTextColor());
        // The count is whatever object the row holds under contactsCount, turned to text with the
        // suffix appended, so a count of 3 shows as 3 followed by the suffix.
        txtCount.setText(this.getItems().get(position).get("contactsCount").toString()
                + "位联系人");
        txtCount.setTextColor(activity.settingsManager.getThemeColors().getListSmallTextColor());
        
        imageView.setImageDrawable((Drawable) this.getItems().get(position).get("headImg"));

        return convertView;
    }
}
