/*
 * Filters the device contact list as the search text changes; only onTextChanged does any work.
 */
package com.welnelio.pim;

import android.text.Editable;
import android.text.TextWatcher;

import com.welnelio.util.ContactUtils;

class ContactSearchWatcher2 implements TextWatcher {

	final DeviceContactsListActivity activity;

	ContactSearchWatcher2(DeviceContactsListActivity activity){
		this.activity = activity;
	}	
	@Override
	public void afterTextChanged(Editable s) {
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before,int count) {
		// Filtering starts from the full display list, not the shown items, so deleting characters
		// widens the results again; that list first goes through putFlagForAll with is_chk and
		// false, and the text is matched on display_name and simplePinyin.
		activity.adapter.setItems(ContactUtils.filterAndHighlight(ContactUtils.putFlagForAll(activity.adapter.getDisplayItems(), "is_chk", false), s.toString(), new String[]{"display_name", "simplePinyin"}));
		activity.adapter.notifyDataSetChanged();
	}

}
