/*
 * Forwards table row clicks in AssistantDayActivity to openItem, passing the ItineraryInfo found
 * at the clicked position in the activity's items list.
 */
package com.welnelio.assistant.activity;

import android.util.Log;

import com.welnelio.calendar2.model.ItineraryInfo;
import com.welnelio.calendar2.view.OnRowClickListener;

class TableRowClickListener implements OnRowClickListener{
	
	final AssistantDayActivity dayActivity;
	
	TableRowClickListener(AssistantDayActivity dayActivity) {
		this.dayActivity = dayActivity;
	}
	
	@Override
	public void onRowClick(int position) {
		Log.d("AssistantDayActivity", "onTableRowClick");
		
		// The cast requires every entry in items to be an ItineraryInfo, and row position must
		// fall inside the list.
		dayActivity.openItem((ItineraryInfo) dayActivity.items.get(position));
	}

}
