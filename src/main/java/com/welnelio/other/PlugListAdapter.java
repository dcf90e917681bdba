/*
 * Supplies rows for the plugin list, each showing a plugin item's icon and label. A null list
 * gives zero rows, and a recycled view is reused when one is passed in.
 */
package com.welnelio.other;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnelio.exchange2.R;

import java.util.List;

/**
 * 插件的Adapter
 * 
 */
class PlugListAdapter extends BaseAdapter {
	final PlugActivity activity;
	private LayoutInflater inflater;
	private List plugs;
	
	public PlugListAdapter(final PlugActivity activity,
			Context context, List plugs) {
		super();
		this.activity = activity;
		this.inflater = LayoutInflater.from(context);
		this.plugs = plugs;
	}

	@Override
	public int getCount() {
		return this.plugs != null ? this.plugs.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return this.plugs != null ? this.plugs.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused as it is. Both widgets are looked up and set again for every
		// position, so nothing from the previous item remains.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.plug_list_view_item,
					null);
		}
		ImageView ivHeader = (ImageView) convertView
				.findViewById(R.id.plug_list_view_item_header);
		TextView tvContent = (TextView) convertView
				.findViewById(R.id.plug_list_view_item_content);
		// getView reads the list without a null check, so it relies on getCount having returned
		// zero when the list is null.
		PlugListItem pli = (PlugListItem) this.plugs.get(position);
		// 图片
		ivHeader.setImageDrawable(pli.getIcon());
		// 插件名称
		tvContent.setText(pli.getLabel());
		return convertView;
	}
}
