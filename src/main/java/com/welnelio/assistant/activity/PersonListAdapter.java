/*
 * Binds contact records to rows of the shared list-item layout: a man or woman icon, the name, and
 * the position as the info line.
 */
package com.welnelio.assistant.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnelio.assistant.model.ContactRecord;
import com.welnelio.exchange2.R;

import java.util.List;

/**
 * 助理人员列表：姓名、职务，性别 "0" 为男
 */
class PersonListAdapter extends BaseAdapter {
	final AssistantPersonListActivity activity;
	private List persons;

	PersonListAdapter(AssistantPersonListActivity activity, List persons) {
		this.activity = activity;
		this.persons = persons;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view shows no rows.
		return persons == null ? 0 : persons.size();
	}

	@Override
	public Object getItem(int position) {
		// Unlike getCount, this does not guard a null list.
		return persons.get(position);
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
		// Sex "0" picks the man icon; any other value, null included, picks the woman icon.
		ContactRecord person = (ContactRecord) getItem(position);
		((ImageView) convertView.findViewById(R.id.calendar_assistant_list_item_icon)).setImageResource(
				"0".equals(person.getSex()) ? R.drawable.z_ic_list_man : R.drawable.z_ic_list_woman);
		((TextView) convertView.findViewById(R.id.calendar_assistant_list_item_name)).setText(person.getName());
		((TextView) convertView.findViewById(R.id.calendar_assistant_list_item_info)).setText(person.getPosition());
		return convertView;
	}
}
