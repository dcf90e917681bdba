/*
 * Once exchangeIds is set, opens MultiChooseContactsForMeeting under request code 2001 and passes
 * the current participants so they start out selected. While exchangeIds is empty, it runs
 * MeetingAuthTask instead.
 */
package com.welnelio.other;

import android.content.Intent;
import android.view.View;

import com.welnelio.exchange2.model.ContactRecord;

class TelMeetingContactsClickListener implements View.OnClickListener {
	final TelMeetingActivity activity;

	TelMeetingContactsClickListener(TelMeetingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		try {
			if (!activity.exchangeIds.equals("")) {
				Intent intent = new Intent();
				intent.setClass(activity,
						MultiChooseContactsForMeeting.class);
				intent.putExtra(
						"com.welnelio.other.MultiChooseContactsForMeeting.ExtraInExchangeIds",
						activity.exchangeIds);
				// With no participants the selected-contacts extra is left out entirely.
				int size = activity.contacts.size();
				if (size > 0) {
					String[] mps = new String[size];
					for (int i = 0; i < size; i++) {
						ContactRecord r = (ContactRecord) activity.contacts.get(i);
						// Eight fields are joined by commas, as in
						// name,pinyin,id,dept,pos,company,remark,number. Null fields become the
						// text null, and a comma inside a field adds an extra piece.
						String mp = r.getName() + "," + r.getPinyin() + "," + r.getExchangeId()
								+ "," + r.getDepartment() + "," + r.getPosition() + "," + r.getCompany()
								+ "," + r.getRemark() + "," + r.getNumber();
						mps[i] = mp;
					}
					intent.putExtra(
							"com.welnelio.other.MultiChooseContactsForMeeting.ExtraInSelected",
							mps);
				}
				activity.startActivityForResult(intent, 2001);
			} else {
				new MeetingAuthTask(activity).execute(new String[0]);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
