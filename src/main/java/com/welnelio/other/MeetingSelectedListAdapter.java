/*
 * Adapter for the dialog that lists chosen meeting contacts, each a Map keyed by fully qualified
 * Selected... names. Each row shows the name with an optional position, a phone type label from
 * contactDao with the number, and the full department. Each row also has a delete button whose
 * listener removes that position from selectedItems and redraws this adapter.
 */
package com.welnelio.other;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.welnelio.exchange2.R;

import java.util.List;
import java.util.Map;

class MeetingSelectedListAdapter extends BaseAdapter {
	final MultiChooseContactsForMeeting meeting;
	List selectedItems;
	private Context context;
	private LayoutInflater inflater;

	public MeetingSelectedListAdapter(MultiChooseContactsForMeeting meeting, Context context, List selectedItems) {
		this.meeting = meeting;
		this.context = context;
		this.selectedItems = selectedItems;
		this.inflater = LayoutInflater.from(this.context);
	}

	public Map getMap(int position) {
		return (Map) this.selectedItems.get(position);
	}

	@Override
	public int getCount() {
		return this.selectedItems.size();
	}

	@Override
	public Object getItem(int position) {
		return getMap(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Map map = (Map) this.selectedItems.get(position);
		SelectedItemHolder holder;
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.multi_choose_contacts_for_meeting_selected_item, null);

			holder = new SelectedItemHolder(this.meeting);
			holder.nameText =  (TextView) convertView.findViewById(R.id.multi_choose_contacts_for_meeting_selected_item_name);

			holder.numberText = (TextView) convertView
					.findViewById(R.id.multi_choose_contacts_for_meeting_selected_item_number);
			holder.fullDeptText = (TextView) convertView.findViewById(R.id.multi_choose_contacts_for_meeting_selected_item_fulldept);
			holder.deleteButton = (Button) convertView.findViewById(R.id.multi_choose_contacts_for_meeting_selected_item_delete);
			convertView.setTag(holder);
		} else {
			holder = (SelectedItemHolder) convertView.getTag();
		}
		StringBuilder sb = new StringBuilder();
		sb.append((String) map.get("com.welnelio.other.MultiChooseContactsForMeeting.SelectedContactName"));
		
		// The position value must not be null; an empty value adds nothing, and any other value
		// goes in brackets after the name.
		String str = (String) map.get("com.welnelio.other.MultiChooseContactsForMeeting.SelectedContactPosition");
		if (!str.equals("")) {
			sb.append(" (" + str + ")");
		}
		holder.nameText.setText(sb);
		// The number line is the label, then " : ", then the number, so a label Work with number
		// 123 shows "Work : 123".
		holder.numberText.setText(new StringBuilder(String.valueOf(meeting.contactDao.getPhoneTypeLabel((String) map
				.get("com.welnelio.other.MultiChooseContactsForMeeting.SelectedTelType")))).append(" : ")
				.append((String) map.get("com.welnelio.other.MultiChooseContactsForMeeting.SelectedTelNumber")).toString());
		holder.fullDeptText.setText((CharSequence) map.get("com.welnelio.other.MultiChooseContactsForMeeting.SelectedFullDept"));
		// A new delete listener is bound on every getView, because a recycled row may now show a
		// different position.
		holder.deleteButton.setOnClickListener(new SelectedItemDeleteListener(this, position));

		return convertView;
	}
}
