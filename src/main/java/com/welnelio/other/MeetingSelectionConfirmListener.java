/*
 * Confirm click listener that turns each selected meeting entry into one comma-joined string and
 * returns the array to the caller. The fields go in a fixed order: exchange id, contact id, name,
 * sex, position, full department, phone type and number. The array is put in the ExtraOutSelected
 * extra with result OK, and then the activity finishes.
 */
package com.welnelio.other;

import android.content.Intent;
import android.view.View;

import java.util.Map;

class MeetingSelectionConfirmListener implements View.OnClickListener {
	final MultiChooseContactsForMeeting meeting;

	MeetingSelectionConfirmListener(MultiChooseContactsForMeeting meeting) {
		this.meeting = meeting;
	}

	@Override
	public void onClick(View v) {
		String[] pdata = new String[meeting.selectedList.size()];
		
		for (int i = 0; i < pdata.length; i++) {
			Map map = (Map)meeting.selectedList.get(i);
			
			// Each of the first seven values is followed by a comma and the number ends the
			// string, giving eight fields such as "E,C,N,...,123"; a null value before the number
			// appears as "null".
			pdata[i] = new StringBuilder(String.valueOf(
						(String)map.get("com.welnelio.other.MultiChooseContactsForMeeting.SelectedExchangeId")))
							.append(",").toString() + 
							new StringBuilder(String.valueOf((String)map.get(
									"com.welnelio.other.MultiChooseContactsForMeeting.SelectedContactId")))
										.append(",").toString() + 
										new StringBuilder(String.valueOf((String)map.get(
												"com.welnelio.other.MultiChooseContactsForMeeting.SelectedContactName")))
													.append(",").toString() + 
													new StringBuilder(String.valueOf((String)map.get(
															"com.welnelio.other.MultiChooseContactsForMeeting.SelectedContactSex")))
																.append(",").toString() + 
																new StringBuilder(String.valueOf((String)map.get(
																		"com.welnelio.other.MultiChooseContactsForMeeting.SelectedContactPosition")))
																			.append(",").toString() + 
																			new StringBuilder(String.valueOf((String)map.get(
																					"com.welnelio.other.MultiChooseContactsForMeeting.SelectedFullDept")))
																						.append(",").toString() + 
																						new StringBuilder(String.valueOf((String)map.get(
																								"com.welnelio.other.MultiChooseContactsForMeeting.SelectedTelType")))
																									.append(",").toString() + 
																									(String)map.get("com.welnelio.other.MultiChooseContactsForMeeting.SelectedTelNumber");
		}

		Intent retIntent = new Intent();
		retIntent.putExtra("com.welnelio.other.MultiChooseContactsForMeeting.ExtraOutSelected", pdata);
		// A result of -1 is Activity.RESULT_OK, so the caller reads the array from the returned
		// intent.
		meeting.setResult(-1, retIntent);
		meeting.finish();
	}
}
