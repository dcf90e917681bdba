/*
 * ScrollView that inflates a layout containing a ListView and sizes that list to the full height
 * of its rows, so the outer view does the scrolling. setAdapter sets the adapter and then
 * recomputes the height; after the adapter's data changes, updateListHeight must be called again.
 */
package com.welnelio.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;

import com.welnelio.exchange2.R;

public class StyleListView extends ScrollView {
	private Context context;
	private ListView listView;

	public StyleListView(Context context) {
		this(context, null);
	}

	public StyleListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.scrollViewStyle);
	}

	public StyleListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		this.setFadingEdgeLength(0);
		LayoutInflater inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.stylelistview, this);

		listView = (ListView) findViewById(R.id.listviewrounded_list);
	}

	/**
	 * 动态设置ListView的高度
	 */
	public void updateListHeight() {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View listItem = adapter.getView(i, null, listView);
			// measure(0, 0) passes UNSPECIFIED specs so each row reports its natural size.
			// Example: three 60 px rows with 2 px dividers give 60+60+60+2+2 = 184, because
			// dividers are counted only between rows.
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
			if (i > 0) {
				totalHeight += listView.getDividerHeight();
			}
		}
		listView.getLayoutParams().height = totalHeight;
	}

	public ListAdapter getAdapter() {
		return listView.getAdapter();
	}

	public ListView getListView() {
		return listView;
	}

	public void setAdapter(ListAdapter adapter) {
		listView.setAdapter(adapter);
		updateListHeight();
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}
}
