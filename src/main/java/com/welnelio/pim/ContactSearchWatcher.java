/*
 * Refilters the group contact list on every text change, matching the typed text against each
 * row's name and pinyin columns.
 */
package com.welnelio.pim;

import android.text.Editable;
import android.text.TextWatcher;

import com.welnelio.util.ContactUtils;
import com.welnelio.pim.dao.GroupContactsMapColumn;

/**
 * 根据关键字过滤数据
 * 
 */
class ContactSearchWatcher implements TextWatcher {

	final ContactsListActivity activity;
	ContactSearchWatcher(ContactsListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Filtering starts from the full display list, not the shown one, so deleting characters
		// brings hidden rows back.
		activity.adapter.setItems(ContactUtils.filterAndHighlight(activity.adapter.getDisplayItems(),
				s.toString(), new String[]{GroupContactsMapColumn.gcmContactsName.toString(),GroupContactsMapColumn.gcmPinyin.toString()}));
		activity.adapter.notifyDataSetChanged();
	}

}
