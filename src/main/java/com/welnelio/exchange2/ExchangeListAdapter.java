/*
 * Binds each exchange row from its item map: the headImg drawable, the eName text, the
 * eContactsCount with a contacts suffix, theme text colours and a fixed sync icon. A recycled row
 * view is reused when offered; otherwise the layout is inflated without a parent.
 */
package com.welnelio.exchange2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnelio.util.ItemListAdapter;
import com.welnelio.exchange2.dao.ExchangeColumn;

import java.util.List;
import java.util.Map;

class ExchangeListAdapter extends ItemListAdapter {
    final ExchangeListActivity activity;

    public ExchangeListAdapter(ExchangeListActivity exchangeListActivity, Context context, List list, int i) {
        super(context, list, i);
        this.activity = exchangeListActivity;
    }

    @Override // android.widget.Adapter
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = getInflater().inflate(getLayoutId(), (ViewGroup) null);
        }
        TextView textView = (TextView) view.findViewById(R.id.exchange_list_listview_itme_middle_top);
        TextView countView = (TextView) view.findViewById(R.id.exchange_list_listview_itme_middle_bottom_left);
        ImageView imageView = (ImageView) view.findViewById(R.id.exchange_list_listview_itme_img_head);
        ImageView syncIcon = (ImageView) view.findViewById(R.id.exchange_list_listview_itme_img_update);
        // headImg must already hold a Drawable; a value of another type throws ClassCastException.
        imageView.setImageDrawable((Drawable) ((Map) getItems().get(i)).get("headImg"));
        textView.setText(((Map) getItems().get(i)).get(ExchangeColumn.eName.toString()).toString());
        textView.setTextColor(this.activity.settingsManager.getThemeColors().getListBigTextColor());
        // The count is converted with toString before the suffix is appended, so a stored 25 and a
        // stored "25" display the same.
        countView.setText(String.valueOf(((Map) getItems().get(i)).get(ExchangeColumn.eContactsCount.toString()).toString()) + "位联系人");
        countView.setTextColor(this.activity.settingsManager.getThemeColors().getListSmallTextColor());
        syncIcon.setImageDrawable(this.activity.getResources().getDrawable(android.R.drawable.ic_popup_sync));
        return view;
    }
}
