/*
 * Binds each contact map to a selectable row: name, number, head image and check state come from
 * the keys display_name, data1, headImg and is_chk, and text colours come from the activity's
 * current theme.
 */
package com.welnelio.pim;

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

class ContactListAdapter2 extends ItemListAdapter {
	final DeviceContactsListActivity activity;

	public ContactListAdapter2(DeviceContactsListActivity activity, Context context, List itemSet, int mItemLayout) {
		super(context, itemSet, mItemLayout);
		this.activity = activity;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// A recycled row is reused as it is; every field is set again below, so nothing from the
		// previous row is left.
		if (view == null) {
			view = getInflater().inflate(getLayoutId(), null);
		}
		ImageView ciimg = (ImageView) view.findViewById(R.id.contacts_add_to_group_listitem_img);
		TextView ciname = (TextView) view.findViewById(R.id.contacts_add_to_group_listitem_textname);
		TextView cino = (TextView) view.findViewById(R.id.contacts_add_to_group_listitem_textno);
		CheckBox ckchk = (CheckBox) view.findViewById(R.id.contacts_add_to_group_listitem_chk);

		// display_name, data1 and is_chk are read through toString, so every item must hold a
		// non-null value for each of them.
		ciname.setText(((Map)getItems().get(position)).get("display_name").toString());
		ciname.setTextColor(activity.themeManager.getThemeColors().getListBigTextColor());
		cino.setText(((Map)getItems().get(position)).get("data1").toString());
		cino.setTextColor(activity.themeManager.getThemeColors().getListSmallTextColor());
		ciimg.setImageDrawable((Drawable)((Map)getItems().get(position)).get("headImg"));
		// parseBoolean is true only for text equal to true, ignoring case, so both Boolean.TRUE
		// and "true" tick the box and anything else clears it.
		ckchk.setChecked(Boolean.parseBoolean(((Map)getItems().get(position)).get("is_chk").toString()));

		return view;
	}
}
