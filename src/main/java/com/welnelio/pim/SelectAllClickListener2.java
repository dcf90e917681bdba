package com.welnelio.pim;

import android.view.View;
import android.widget.CheckBox;

import com.welnelio.exchange2.R;

import java.util.Map;

class SelectAllClickListener2 implements View.OnClickListener {
	final DeviceContactsListActivity activity;

	SelectAllClickListener2(DeviceContactsListActivity activity){
		this.activity = activity;
	}
	public void onClick(View v) {
		CheckBox ck = (CheckBox)v.findViewById(R.id.contacts_add_to_group_title_selectall);
		
			// Copies the header checkbox state into every item's is_chk; notifyDataSetChanged then
			// redraws all rows from those flags.
			for(int i=0;i<activity.adapter.getItems().size();i++){
						((Map)activity.adapter.getItems().get(i)).put("is_chk", ck.isChecked());
						
			}
					
					
			activity.adapter.notifyDataSetChanged();
			
	}
}
