/*
 * Toggles a contact row's checkbox on click and writes the new state into that row's map under
 * is_chk, which ContactListAdapter2 reads back whenever it rebinds the row.
 */
package com.welnelio.pim;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.welnelio.exchange2.R;

import java.util.Map;

class ContactItemClickListener2 implements AdapterView.OnItemClickListener {
	final DeviceContactsListActivity activity;

	ContactItemClickListener2(DeviceContactsListActivity activity){
		this.activity = activity;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		CheckBox ck = (CheckBox)view.findViewById(R.id.contacts_add_to_group_listitem_chk);
		
		ck.toggle();
		
		((Map)activity.adapter.getItems().get(position)).put("is_chk", ck.isChecked());
					
	}
}
