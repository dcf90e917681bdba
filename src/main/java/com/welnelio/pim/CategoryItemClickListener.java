/*
 * Opens ContactsListActivity for the tapped group and passes its name and id as extras keyed by
 * the GroupColumn names.
 */
package com.welnelio.pim;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.welnelio.pim.dao.GroupColumn;

import java.util.Map;

/**
 * 实现事件：群组点击事件
 */
class CategoryItemClickListener implements AdapterView.OnItemClickListener {
	final CategoryActivity activity;

	CategoryItemClickListener(CategoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(activity, ContactsListActivity.class);
		// Both values come from the map at the clicked position in the adapter's items, so items
		// must stay in the same order as the rows shown.
		intent.putExtra(GroupColumn.gGroupName.toString(),
				((Map) activity.adapter.getItems().get(position))
						.get(GroupColumn.gGroupName.toString()).toString());
		intent.putExtra(GroupColumn.gId.toString(), ((Map) activity.adapter.getItems()
				.get(position)).get(GroupColumn.gId.toString()).toString());
		activity.startActivity(intent);
	}
}
