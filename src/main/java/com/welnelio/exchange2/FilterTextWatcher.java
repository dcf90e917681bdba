package com.welnelio.exchange2;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keyword box of the call log: every change filters the list again.
 */
class FilterTextWatcher implements TextWatcher {
	final RecoveryActivity activity;

	FilterTextWatcher(RecoveryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		activity.applyFilters();
	}
}
