/*
 * Binds a list of department records to rows of the shared assistant list-item layout: each row
 * shows the department icon and the name, with a blank info line. The list is kept by reference,
 * not copied.
 */
package com.welnelio.assistant.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnelio.assistant.model.DeptRecord;
import com.welnelio.exchange2.R;

import java.util.List;

/**
 * 助理部门列表：显示各部门的名称
 */
class DeptListAdapter extends BaseAdapter {
	final AssistantDeptListActivity activity;
	private List depts;

	DeptListAdapter(AssistantDeptListActivity activity, List depts) {
		this.activity = activity;
		this.depts = depts;
	}

	@Override
	public int getCount() {
		return depts.size();
	}

	@Override
	public Object getItem(int position) {
		return depts.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are the positions.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as is; icon, name and info are all set below, so nothing from
		// the department it showed before remains.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.calendar_assistant_list_item, null);
		}
		// The info line is set to an empty string so that a reused row does not keep another
		// entry's text there.
		DeptRecord dept = (DeptRecord) getItem(position);
		((ImageView) convertView.findViewById(R.id.calendar_assistant_list_item_icon)).setImageResource(R.drawable.z_ic_list_dept);
		((TextView) convertView.findViewById(R.id.calendar_assistant_list_item_name)).setText(dept.getName());
		((TextView) convertView.findViewById(R.id.calendar_assistant_list_item_info)).setText("");
		return convertView;
	}
}
