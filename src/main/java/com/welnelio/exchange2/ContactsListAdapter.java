/*
 * Binds each contact map in the list to a row that shows a head image, the name with the position,
 * and the SMS number. Text colours come from the activity's current theme settings.
 */
package com.welnelio.exchange2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnelio.exchange2.dao.ContactColumn;
import com.welnelio.util.ItemListAdapter;

import java.util.List;
import java.util.Map;

class ContactsListAdapter extends ItemListAdapter {

	final ContactsListActivity activity;

	public ContactsListAdapter(final ContactsListActivity activity,
			Context context, List items, int layout) {
		super(context, items, layout);
		this.activity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 避免每次都inflate View
		if (convertView == null) {
			LayoutInflater inflater = getInflater();
			convertView = inflater.inflate(getLayoutId(), null);
		}
		TextView topTv = (TextView) convertView
				.findViewById(R.id.exchange_contacts_list_listview_item_middle_top);
		TextView bottomTv = (TextView) convertView
				.findViewById(R.id.exchange_contacts_list_listview_item_middle_bottom);
		ImageView headIv = (ImageView) convertView
				.findViewById(R.id.exchange_contacts_list_listview_item_img_head);

		// Each item is a Map keyed by ContactColumn names plus headImg. A missing name, position
		// or SMS number entry makes toString throw a NullPointerException.
		headIv.setImageDrawable((Drawable) ((Map) getItems().get(position)).get(
				"headImg"));

		// Name and position are joined by two spaces, so a name of Wang and a position of Manager
		// give "Wang  Manager".
		topTv.setText(((Map) getItems().get(position))
				.get(ContactColumn.cName.toString()).toString()
				+ "  "
				+ ((Map) getItems().get(position)).get(ContactColumn.cPosition.toString())
						.toString());
		// Colours are read on every bind, so a theme change shows on rows as they are redrawn.
		topTv.setTextColor(activity.settingsManager.getThemeColors()
				.getListBigTextColor());
		bottomTv.setText(((Map) getItems().get(position))
				.get(ContactColumn.cSmsNumber.toString()).toString());
		bottomTv.setTextColor(activity.settingsManager.getThemeColors()
				.getListSmallTextColor());
		return convertView;
	}
}
