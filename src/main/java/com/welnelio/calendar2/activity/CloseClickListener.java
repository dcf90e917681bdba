/*
 * Click handler that finishes the agenda activity, whichever view was tapped.
 */
package com.welnelio.calendar2.activity;

import android.view.View;

class CloseClickListener implements View.OnClickListener {

	final AgendaActivity activity;

	CloseClickListener(AgendaActivity agendaActivity) {
		activity = agendaActivity;
	}

	@Override
	public void onClick(final View view) {
		activity.finish();
	}

}
