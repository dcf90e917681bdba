/*
 * On every text change, filters the adapter's display items by the typed text across the name,
 * pinyin and position columns using ContactUtils.filterAndHighlight. It then installs the result
 * as the adapter's items and redraws the list. The before and after callbacks are left empty, so
 * only onTextChanged acts.
 */
package com.welnelio.exchange2;

import android.text.Editable;
import android.text.TextWatcher;

import com.welnelio.exchange2.dao.ContactColumn;
import com.welnelio.util.ContactUtils;

class SearchContactsTextWatcher implements TextWatcher {
	final SearchContactsActivity activity;

	SearchContactsTextWatcher(SearchContactsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		activity.resultAdapter
				.setItems(ContactUtils.filterAndHighlight(activity.resultAdapter
						.getDisplayItems(),
						s.toString(), new String[] {
								ContactColumn.cName.toString(),
								ContactColumn.cPinyin.toString(),
								ContactColumn.cPosition.toString() }));
		activity.resultAdapter.notifyDataSetChanged();
	}
}
