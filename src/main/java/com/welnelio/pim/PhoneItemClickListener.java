/*
 * Dials the tapped row's number, read under RawContacts.Data.DATA1, the same column name as the
 * Phone.NUMBER that PhoneDetailsAdapter shows.
 */
package com.welnelio.pim;

import android.provider.ContactsContract.RawContacts;
import android.view.View;
import android.widget.AdapterView;

import com.welnelio.util.ContactUtils;

/**
 * List单击拨打电话
 * 
 */
class PhoneItemClickListener implements AdapterView.OnItemClickListener {
	final ContactsDetailsActivity activity;
	PhoneItemClickListener(ContactsDetailsActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ContactUtils.dialNumber(activity, activity.adapter.getItems().get(position).get(RawContacts.Data.DATA1).toString());
	}
}
