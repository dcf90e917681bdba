/*
 * Adapter for the meeting picker list whose rows change form with listLevel: level 0 uses the
 * exchange icon with e-prefixed keys, level 1 the department icon with d-prefixed keys, and level
 * 2 contact icons with c-prefixed keys. The item click listener writes selectedExchangeId and
 * selectedDeptId before calling refreshList. listLevel must therefore match the maps in items
 * before getView runs.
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
import java.util.Map;

class MeetingExchangeListAdapter extends BaseAdapter {
	final MultiChooseContactsForMeeting meeting;
	private Context context;
	List items;
	private LayoutInflater inflater;
	/**
	 * An empty string means no exchange is chosen yet; the click listener tests this to decide
	 * between selecting an exchange and selecting a department.
	 */
	String selectedExchangeId = "";

	String selectedDeptId = "";

	/**
	 * Selects the row form in getView; values outside 0 to 2 leave the icon and texts as the
	 * recycled row had them.
	 */
	int listLevel = 0;

	public MeetingExchangeListAdapter(MultiChooseContactsForMeeting meeting, Context context, List items) {
		this.meeting = meeting;
		this.context = context;
		this.items = items;
		this.inflater = LayoutInflater.from(this.context);
	}

	public Map getMap(int position) {
		return (Map) this.items.get(position);
	}

	@Override
	public int getCount() {
		return this.items.size();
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
		Map map = (Map) this.items.get(position);
		ExchangeItemHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.multi_choose_contacts_for_meeting_listview_item, null);
			holder = new ExchangeItemHolder(meeting);
			holder.icon = ((ImageView) convertView.findViewById(R.id.multi_choose_contacts_for_meeting_listview_item_image));
			holder.nameText = ((TextView) convertView.findViewById(R.id.multi_choose_contacts_for_meeting_listview_item_text_content));
			holder.countText = ((TextView) convertView.findViewById(R.id.multi_choose_contacts_for_meeting_listview_item_text_count));
			convertView.setTag(holder);
		} else {
			holder = (ExchangeItemHolder) convertView.getTag();
		}
		switch (listLevel) {
		case 0:
			holder.icon.setImageDrawable(meeting.settingsManager.getThemeDrawables().getExchangeIcon());
			holder.nameText.setText((CharSequence) map.get("eName"));
			holder.countText.setVisibility(View.VISIBLE);
			// The count string resource is used as a format, with the item's eContactsCount as its
			// one argument.
			holder.countText.setText(String.format(meeting.getString(R.string.multi_choose_contacts_for_meeting_contacts_count),
					new Object[] { map.get("eContactsCount") }));
			break;
		case 1:
			holder.icon.setImageDrawable(meeting.settingsManager.getThemeDrawables().getDeptIcon());
			holder.nameText.setText((CharSequence) map.get("dName"));
			holder.countText.setVisibility(View.VISIBLE);
			holder.countText.setText(String.format(meeting.getString(R.string.multi_choose_contacts_for_meeting_contacts_count),
					new Object[] { map.get("dContactsCount") }));
			break;
		case 2:
			if (((String) map.get("cSex")).equals("0"))
				holder.icon.setImageDrawable(meeting.settingsManager.getThemeDrawables().getWomanIcon());
			else
				holder.icon.setImageDrawable(meeting.settingsManager.getThemeDrawables().getManIcon());
			
			StringBuilder sb = new StringBuilder();
			sb.append((String) map.get("cName"));
			// A non-empty cPosition is appended in brackets, so name X with position Y shows "X
			// (Y)".
			String contactPosition = (String) map.get("cPosition");
			
			if (!(contactPosition.equals(""))) {
				sb.append(" (" + contactPosition + ")");
			}
			
			holder.nameText.setText(sb.toString());
			// Contact rows hide the count line; levels 0 and 1 make it visible again because rows
			// are recycled across levels.
			holder.countText.setVisibility(View.GONE);
			break;
		}

		holder.nameText.setTextColor(meeting.settingsManager.getThemeColors().getListBigTextColor());
		holder.countText.setTextColor(meeting.settingsManager.getThemeColors().getListSmallTextColor());

		return convertView;
	}
}
