/*
 * Opens the recovery dialog for the tapped row by looking up that row's map in the activity's
 * adapterLogs at the clicked position.
 */
package com.welnelio.exchange2;

import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

class RecoveryItemClickListener implements AdapterView.OnItemClickListener {
	final RecoveryActivity activity;

	RecoveryItemClickListener(RecoveryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// A position outside the list, or a row that is not a string map, throws here and is only
		// printed, so the tap does nothing.
		try {
			HashMap<String, String> item = (HashMap<String, String>) activity.adapterLogs
					.get(position);
			activity.showRecoveryDialog(item);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
