/*
 * Handles a tap in the department list. A department with cached sub-departments opens another
 * department list with itself as parent; otherwise the person list of that department opens. Both
 * screens get the department name as their title.
 */
package com.welnelio.assistant.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.welnelio.assistant.model.DeptRecord;

/**
 * 点击部门：有下级部门时打开下级部门列表，否则打开该部门的人员列表
 */
class DeptItemClickListener implements AdapterView.OnItemClickListener {
	final AssistantDeptListActivity activity;

	DeptItemClickListener(AssistantDeptListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		DeptRecord dept = (DeptRecord) parent.getItemAtPosition(position);
		Intent intent;
		if (activity.deptStore.hasSubDeptCache(dept.getId())) {
			intent = new Intent(activity, AssistantDeptListActivity.class);
			// The exchange id is passed along so the nested list stays within the same exchange.
			intent.putExtra("exchangeId", dept.getExchangeId());
			intent.putExtra("parentId", dept.getId());
		} else {
			intent = new Intent(activity, AssistantPersonListActivity.class);
			intent.putExtra("deptId", dept.getId());
		}
		intent.putExtra("titleName", dept.getName());
		activity.startActivity(intent);
	}
}
