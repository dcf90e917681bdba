/*
 * Asks for confirmation before clearing all meeting participants; both button listeners get this
 * object so they can reach the activity.
 */
package com.welnelio.other;

import android.app.AlertDialog;
import android.view.View;

import com.welnelio.exchange2.R;

class TelMeetingClearClickListener implements View.OnClickListener {
	final TelMeetingActivity activity;

	TelMeetingClearClickListener(TelMeetingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		try {
			// Nothing is shown unless contacts and selectedContacts both hold entries.
			if (activity.contacts.size() > 0 && activity.selectedContacts.size() > 0) {
				new AlertDialog.Builder(activity)
						.setTitle(R.string.telmeeting_title)
						.setMessage(R.string.telmeeting_tips_allclear)
						.setPositiveButton(R.string.dialog_ok,
								new TelMeetingClearConfirmListener(this))
						.setNegativeButton(R.string.dialog_cancel,
								new TelMeetingClearCancelListener(this))
						.create().show();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
