/*
 * Renders each contact row for MultiChooseContacts from the item maps held by the base
 * ItemListAdapter. display_name and data1 are shown as text in the theme's big and small list
 * colours, headImg as the avatar and isChk as the checkbox state. Rows are recycled, so every
 * field, the checkbox included, is set again on each call rather than kept from the view's
 * previous item.
 */
package com.welnelio.other;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnelio.exchange2.R;
import com.welnelio.util.ItemListAdapter;

import java.util.List;
import java.util.Map;

class ContactListAdapter extends ItemListAdapter {
    final MultiChooseContacts activity;

    public ContactListAdapter(MultiChooseContacts activity, Context context, List items, int itemLayout) {
        super(context, items, itemLayout);
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 将xml布局转换为view对象，使得每个Item中的UI组件可通过findViewById()来获取实例，
        // 从而可为组件设定事件或其他内容
        if (convertView == null) {
            // A new row is inflated only when no recycled view is offered; with a null root, the
            // layout's own root layout parameters are not applied.
            convertView = getInflater().inflate(getLayoutId(), null);
        }

        //获取控件
        ImageView icon = (ImageView) convertView.findViewById(R.id.multi_choose_contacts_listview_item_img);
        TextView name = (TextView) convertView.findViewById(R.id.multi_choose_contacts_listview_item_textname);
        TextView number = (TextView) convertView.findViewById(R.id.multi_choose_contacts_listview_item_textno);
        // 设置联系人名称
        name.setText(((Map)getItems().get(position)).get("display_name").toString());
        name.setTextColor(activity.settingsManager.getThemeColors().getListBigTextColor());
        // 设置联系人号码
        number.setText(((Map)getItems().get(position)).get("data1").toString());
        number.setTextColor(activity.settingsManager.getThemeColors().getListSmallTextColor());
		// 设置头像
        icon.setImageDrawable((Drawable)((Map)getItems().get(position)).get("headImg"));
        // 获取选中框
        CheckBox chk = (CheckBox) convertView.findViewById(R.id.multi_choose_contacts_listview_item_chk);
        // 设置选中状态
        chk.setChecked(Boolean.parseBoolean(((Map)getItems().get(position)).get("isChk").toString()));
        
        return convertView;
    }
}
