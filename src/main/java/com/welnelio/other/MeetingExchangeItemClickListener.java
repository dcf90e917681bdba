/*
 * Item click listener for the meeting list that either drills down or opens a menu. At list level
 * 2 it loads the contact's phone numbers into phoneList, tags the list with the position and opens
 * the context menu. Otherwise, an empty selectedExchangeId leads to selecting the clicked
 * exchange, and a set one leads to selecting a department; each case then calls refreshList.
 */
package com.welnelio.other;

import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

class MeetingExchangeItemClickListener implements AdapterView.OnItemClickListener {
	final MultiChooseContactsForMeeting meeting;

	MeetingExchangeItemClickListener(MultiChooseContactsForMeeting meeting) {
		this.meeting = meeting;
	}

	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		Map map = this.meeting.meetingAdapter.getMap(position);

		if (meeting.meetingAdapter.listLevel == 2) {
			meeting.phoneList = meeting.contactDao.listPhoneNumbersOfContact((String)map.get("cId"));
			parent.setTag(Integer.valueOf(position));
			this.meeting.openContextMenu(parent);
		} else if (meeting.meetingAdapter.selectedExchangeId.equals("")) {
			meeting.meetingAdapter.selectedExchangeId = (String)map.get("eId");
			meeting.meetingAdapter.selectedDeptId = "";
			this.meeting.refreshList();
		} else {
			meeting.meetingAdapter.selectedExchangeId = (String)map.get("dExchangeId");
			meeting.meetingAdapter.selectedDeptId = (String)map.get("dId");
			meeting.refreshList();
		}
	}
}
