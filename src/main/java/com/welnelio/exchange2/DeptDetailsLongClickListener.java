package com.welnelio.exchange2;

import android.view.View;
import android.widget.AdapterView;

class DeptDetailsLongClickListener implements AdapterView.OnItemLongClickListener {

	final DeptDetailsActivity activity;

	DeptDetailsLongClickListener(final DeptDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Returning false leaves the long press unconsumed, so the list's default handling still
		// runs.
		return false;
	}
}
