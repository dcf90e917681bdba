/*
 * Dialog button listener that adopts the selected-items dialog's edited list as the meeting's
 * selection and updates the selection button label.
 */
package com.welnelio.other;

import android.content.DialogInterface;

import com.welnelio.exchange2.R;

class MeetingSelectedApplyListener implements DialogInterface.OnClickListener {
	final MultiChooseContactsForMeeting meeting;
	private final MeetingSelectedListAdapter selectedAdapter;

	MeetingSelectedApplyListener(MultiChooseContactsForMeeting meeting,
			MeetingSelectedListAdapter selectedAdapter) {
		this.meeting = meeting;
		this.selectedAdapter = selectedAdapter;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Assigns the adapter's own list object, so later removals through that adapter also
		// change selectedList.
		this.meeting.selectedList = this.selectedAdapter.selectedItems;
		// The label is formatted with the selection size and MEETING_LIMIT.
		meeting.selectedButton.setText(String.format(meeting.getString(R.string.multi_choose_contacts_for_meeting_selected),
				new Object[] { Integer.valueOf(this.meeting.selectedList.size()), Integer.valueOf(MultiChooseContactsForMeeting.MEETING_LIMIT) }));
	}
}
