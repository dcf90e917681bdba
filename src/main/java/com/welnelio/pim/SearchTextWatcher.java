/*
 * On every edit of PimActivity's search box, stores the text and filters the adapter's display
 * items again by display_name, simplePinyin and data1 through ContactUtils.filterAndHighlight.
 */
package com.welnelio.pim;

import android.text.Editable;
import android.text.TextWatcher;

import com.welnelio.util.ContactUtils;

class SearchTextWatcher implements TextWatcher{

	SearchTextWatcher(PimActivity pimActivity) {
		this.activity = pimActivity;
	}

	@Override
	public void afterTextChanged(Editable editable) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence csq, int start, int count,
			int after) {
		activity.searchText = csq.toString();

		// isSearchEmpty records whether the box is now empty. Filtering starts from
		// getDisplayItems rather than the current items, so deleting characters can widen the
		// results again.
		activity.isSearchEmpty = activity.searchText.equals("");

		activity.adapter.setItems(ContactUtils.filterAndHighlight(activity.adapter.getDisplayItems(), activity.searchText,
				new String[] { "display_name", "simplePinyin", "data1" }));
		activity.adapter.notifyDataSetChanged();
	}
	
	final PimActivity activity;
}
