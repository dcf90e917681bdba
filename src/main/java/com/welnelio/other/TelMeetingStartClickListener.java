/*
 * Start button handler. It checks the participant count and shows a toast for 0, 1 or more than 4
 * contacts. For 2 to 4 contacts it starts StartMeetingTask and calls broadcastTelMeeting.
 */
package com.welnelio.other;

import android.view.View;
import android.widget.Toast;

import com.welnelio.exchange2.R;
import com.welnelio.util.ContactUtils;

class TelMeetingStartClickListener implements View.OnClickListener {
	final TelMeetingActivity activity;

	TelMeetingStartClickListener(TelMeetingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		try {
			// partnerCount holds the participant count here. A meeting needs 2 to 4 contacts.
			activity.partnerCount = activity.contacts.size();
			if (activity.partnerCount == 0) {
				Toast.makeText(
						activity,
						activity.getString(R.string.telmeeting_tips_contact_empty),
						Toast.LENGTH_LONG).show();
			} else if (activity.partnerCount == 1) {
				Toast.makeText(activity,
						activity.getString(R.string.telmeeting_tips_limit_low),
						Toast.LENGTH_LONG).show();
			} else if (activity.partnerCount > 4) {
				// The # in the limit text is replaced with 4, the upper bound tested above.
				Toast.makeText(
						activity,
						activity.getString(R.string.telmeeting_tips_limit_high)
								.replace("#", String.valueOf(4)),
						Toast.LENGTH_LONG).show();
			} else {
				if (activity.partnerCount > 1 && activity.partnerCount <= 4) {
					new StartMeetingTask(activity)
							.execute(new String[0]);
				}
				// Runs right after the task is started, without waiting for its result.
				ContactUtils.broadcastTelMeeting(activity);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
