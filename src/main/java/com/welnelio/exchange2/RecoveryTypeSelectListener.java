/*
 * Stores the selected spinner position in the activity's dateFilter and then reapplies the
 * activity's filters. Clearing the selection changes nothing.
 */
package com.welnelio.exchange2;

import android.view.View;
import android.widget.AdapterView;

class RecoveryTypeSelectListener implements AdapterView.OnItemSelectedListener {
	final RecoveryActivity activity;

	RecoveryTypeSelectListener(RecoveryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		activity.dateFilter = position;
		activity.applyFilters();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
