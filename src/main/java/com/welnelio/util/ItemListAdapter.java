/*
 * BaseAdapter whose count and items come from items, while displayItems is a second list that is
 * only stored and exposed. getView binds no data: it inflates layoutId when no view is recycled
 * and otherwise returns convertView unchanged.
 */
package com.welnelio.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ItemListAdapter extends BaseAdapter {

	private List items;
	private LayoutInflater inflater;
	private int layoutId;
	private List displayItems;

	public ItemListAdapter(Context context, List items, int layoutId) {
		this(context, items, items, layoutId);
	}

	public ItemListAdapter(Context context, List items, List displayItems,
			int layoutId) {
		// Null lists become empty here, but the setters store whatever they get.
		this.items = items == null ? new ArrayList() : items;
		this.displayItems = displayItems == null ? new ArrayList() : displayItems;
		this.inflater = LayoutInflater.from(context);
		this.layoutId = layoutId;
	}
	
	public List<Map<String, Object>> getDisplayItems() {
		return displayItems;
	}

	public void setDisplayItems(List displayItems) {
		this.displayItems = displayItems;
	}

	public List<Map<String, Object>> getItems() {
		return items;
	}

	public void setItems(List items) {
		// Replacing items does not call notifyDataSetChanged.
		this.items = items;
	}

	public int getLayoutId() {
		return layoutId;
	}

	public LayoutInflater getInflater() {
		return inflater;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids shift when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			return inflater.inflate(layoutId, null);
		}
		return convertView;
	}

}
