/*
 * Binds department rows of the download screen from item maps: the dName text, a formatted count,
 * a downloaded icon and colour, an optional modify count and the checkbox from cbxState. Rows are
 * reused through the offered view, so every optional part is reset before it is set.
 */
package com.welnelio.exchange2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnelio.util.ItemListAdapter;
import com.welnelio.exchange2.dao.DeptColumn;

import java.util.List;
import java.util.Map;

class DownloadDeptListAdapter extends ItemListAdapter {
    final DownloadContactsActivity activity;

    public DownloadDeptListAdapter(DownloadContactsActivity downloadContactsActivity, Context context, List list, int i) {
        super(context, list, i);
        this.activity = downloadContactsActivity;
    }

    @Override // android.widget.Adapter
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new row is inflated without a parent only when no recycled view is offered.
        if (view == null) {
            view = getInflater().inflate(getLayoutId(), (ViewGroup) null);
        }
        TextView textView = (TextView) view.findViewById(R.id.exchange_contacts_download_listview_itme_deptname);
        TextView totalView = (TextView) view.findViewById(R.id.exchange_contacts_download_listview_itme_total);
        TextView modifyCountView = (TextView) view.findViewById(R.id.exchange_contacts_download_listview_itme_modify_count);
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.exchange_contacts_download_listview_itme_cbx);
        ImageView imageView = (ImageView) view.findViewById(R.id.exchange_contacts_download_listview_itme_dled);
        // Values are read with toString, so a missing dName, isDownloaded, modifyCount or cbxState
        // key throws NullPointerException.
        textView.setText(((Map) getItems().get(i)).get(DeptColumn.dName.toString()).toString());
        totalView.setText(String.format(this.activity.getString(R.string.exchange_dl_total), ((Map) getItems().get(i)).get(DeptColumn.count.toString())));
        // The theme colour is applied first so the downloaded colour below can override it on this
        // bind.
        textView.setTextColor(this.activity.settingsManager.getThemeColors().getListBigTextColor());
        // Reset on every bind because rows are recycled. Otherwise a
        // reused row keeps the icon and colour of an earlier downloaded item.
        imageView.setVisibility(View.GONE);
        if (Boolean.parseBoolean(((Map) getItems().get(i)).get("isDownloaded").toString())) {
            imageView.setVisibility(View.VISIBLE);
            textView.setTextColor(this.activity.getResources().getColor(R.color.color_dled));
        }
        modifyCountView.setVisibility(View.GONE);
        // modifyCount is parsed as an integer and the label shows only above zero: 3 fills the
        // formatted modify text, while 0 leaves it hidden.
        int modifyCount = Integer.parseInt(((Map) getItems().get(i)).get("modifyCount").toString());
        if (modifyCount > 0) {
            modifyCountView.setText(String.format(this.activity.getString(R.string.exchange_dl_modify_count), Integer.valueOf(modifyCount)));
            modifyCountView.setVisibility(View.VISIBLE);
        }
        // Checkbox state is always set from the map, not kept from the recycled view, so scrolling
        // cannot carry a tick to another row.
        checkBox.setChecked(Boolean.parseBoolean(((Map) getItems().get(i)).get("cbxState").toString()));
        return view;
    }
}
