package com.welnelio.pim;

import android.view.View;

import java.util.List;

class SaveContactsClickListener implements View.OnClickListener {
	final DeviceContactsListActivity activity;

	SaveContactsClickListener(DeviceContactsListActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		// Passes the whole item list. AddToGroupTask reads only the first list.
		new AddToGroupTask(activity).execute(new List[]{activity.adapter.getItems()});
	}

}
