/*
 * Click listener that shows a short toast when nothing is selected and otherwise opens the
 * selected-contacts dialog through showSelectedDialog.
 */
package com.welnelio.other;

import android.view.View;
import android.widget.Toast;

import com.welnelio.exchange2.R;

class MeetingSelectionSubmitListener implements View.OnClickListener {
	final MultiChooseContactsForMeeting meeting;

	MeetingSelectionSubmitListener(MultiChooseContactsForMeeting meeting) {
		this.meeting = meeting;
	}

	@Override
	public void onClick(View v) {
		if (meeting.selectedList.size() == 0)
			Toast.makeText(this.meeting, R.string.multi_choose_contacts_for_meeting_tip_noselect, 0).show();
		else
			this.meeting.showSelectedDialog();
	}
}
