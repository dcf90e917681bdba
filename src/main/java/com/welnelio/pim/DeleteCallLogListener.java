/*
 * Deletes one call-log entry from the system call log, then from Dial2Activity's in-memory list,
 * and asks the activity's handler to redraw.
 */
package com.welnelio.pim;

import android.content.DialogInterface;
import android.provider.CallLog;

import com.welnelio.pim.model.ContactDetail;
import com.welnelio.provider.CallLogHelper;

class DeleteCallLogListener implements DialogInterface.OnClickListener {

	DeleteCallLogListener(Dial2Activity activity, ContactDetail cd) {
		this.activity = activity;
		this.item = cd;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			CallLogHelper helper = new CallLogHelper(activity);
			
			// The entry's display name is used as the call-log _ID in the where clause; for
			// example display name 42 deletes the row with _ID=42.
			helper.deleteCallLogs(CallLog.Calls.CONTENT_URI,
					CallLog.Calls._ID + "=" + item.getDisplayName(), null);
			
			// Walks backwards and stops at the first match, so at most one in-memory entry is
			// removed, and message 3 is sent only when a match is found.
			for (int i = activity.calllogs.size() - 1; i >= 0; i--) {
				ContactDetail cd = (ContactDetail) activity.calllogs.get(i);

				if (cd.getDisplayName().equals(item.getDisplayName())) {
					activity.calllogs.remove(i);
					activity.handler.sendEmptyMessage(3);
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	final Dial2Activity activity;
	private final ContactDetail item;
}
