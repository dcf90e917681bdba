/*
 * Handles a tap on an invitee row's call control by dialing the phone number of the participant at
 * the captured position in the adapter's invitee list.
 */
package com.welnelio.calendar2.list;

import android.view.View;

import com.welnelio.calendar2.model.ParticipantEntity;
import com.welnelio.util.ContactUtils;

class CallClickListener implements View.OnClickListener {

	final InviteeAdapter adapter;

	private final int position;

	CallClickListener(InviteeAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	public void onClick(View v) {
		// The position is fixed when the listener is built, so the list must still hold an entry
		// there when the tap arrives.
		ContactUtils.dialNumber(adapter.context, ((ParticipantEntity) adapter.invitees
				.get(position)).getPhoneNumber().toString());
	}
}
