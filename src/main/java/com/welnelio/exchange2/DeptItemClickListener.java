/*
 * Opens the tapped department: another department list if it has child departments, otherwise its
 * contacts list. The department's id, name and contact count are copied from the row map into the
 * intent as strings. The screen change runs without animation.
 */
package com.welnelio.exchange2;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.welnelio.exchange2.dao.DeptColumn;

import java.util.Map;

class DeptItemClickListener implements AdapterView.OnItemClickListener {

	final DeptListActivity activity;

	DeptItemClickListener(final DeptListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Class activityType = DeptListActivity.class;
		// The row map must hold dId, dName and dContactsCount, since a missing entry throws on
		// toString.
		if (!activity.deptDao.hasChildDepts(((Map) activity.adapter.getItems().get(position)).get(
						DeptColumn.dId.toString()).toString())) {
			activityType = ContactsListActivity.class;
		}
		Intent intent = new Intent(activity, activityType);
		intent.putExtra(DeptColumn.dId.toString(), ((Map) activity.adapter.getItems().get(position))
				.get(DeptColumn.dId.toString()).toString());
		intent.putExtra(DeptColumn.dName.toString(), ((Map) activity.adapter.getItems().get(position))
				.get(DeptColumn.dName.toString()).toString());
		// ContactsLoadTask reads this count back to decide whether a recount is needed.
		intent.putExtra(DeptColumn.dContactsCount.toString(), ((Map) activity.adapter.getItems().get(position))
				.get(DeptColumn.dContactsCount.toString()).toString());
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		activity.startActivity(intent);
	}
}
