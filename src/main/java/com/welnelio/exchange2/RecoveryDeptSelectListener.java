/*
 * Stores the selected spinner position in the activity's callTypeFilter and then reapplies the
 * activity's filters. Clearing the selection changes nothing.
 */
package com.welnelio.exchange2;

import android.view.View;
import android.widget.AdapterView;

class RecoveryDeptSelectListener implements AdapterView.OnItemSelectedListener {
	final RecoveryActivity activity;

	RecoveryDeptSelectListener(RecoveryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		activity.callTypeFilter = position;
		activity.applyFilters();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
