/*
 * Shows the activity's exchanges list in rows of the shared assistant list-item layout, with the
 * exchange icon, the name and a blank info line. It reads activity.exchanges on every call and
 * holds no list of its own, so the count and rows follow that list as the load task refills it.
 */
package com.welnelio.assistant.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnelio.assistant.model.ExchangeRecord;
import com.welnelio.exchange2.R;

/**
 * 助理总机列表：显示 activity.exchanges 中各总机的名称
 */
class ExchangeListAdapter extends BaseAdapter {
	final AssistantExchangeListActivity activity;

	ExchangeListAdapter(AssistantExchangeListActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// The count is read live. ExchangeListHandler sets a new adapter after each successful
		// load, so the list view picks up the refilled list.
		return activity.exchanges.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.exchanges.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled row is reused as is; icon, name and info are all set below, so none of
			// its old content survives.
			convertView = LayoutInflater.from(activity).inflate(R.layout.calendar_assistant_list_item, null);
		}
		ExchangeRecord exchange = (ExchangeRecord) getItem(position);
		((ImageView) convertView.findViewById(R.id.calendar_assistant_list_item_icon)).setImageResource(R.drawable.z_ic_list_exchange);
		((TextView) convertView.findViewById(R.id.calendar_assistant_list_item_name)).setText(exchange.getName());
		((TextView) convertView.findViewById(R.id.calendar_assistant_list_item_info)).setText("");
		return convertView;
	}
}
