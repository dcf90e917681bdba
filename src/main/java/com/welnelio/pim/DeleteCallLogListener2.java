/*
 * Confirm-button listener that deletes one system call log row, matched by its _id, through
 * CallLogHelper and then finishes the detail activity.
 */
package com.welnelio.pim;

import android.content.DialogInterface;
import android.provider.CallLog;

import com.welnelio.provider.CallLogHelper;

class DeleteCallLogListener2 implements DialogInterface.OnClickListener {
	final CallLogItemClickListener owner;
	private final String clId;

	DeleteCallLogListener2(CallLogItemClickListener owner, String clId) {
		this.owner = owner;
		this.clId = clId;
	}

	public void onClick(DialogInterface dialog, int which) {
		try {		
			CallLogHelper callLogHelper = new CallLogHelper(owner.activity);
			// If the delete throws, finish is skipped and the error is only logged, so the
			// activity stays open.
			callLogHelper.deleteCallLogs(CallLog.Calls.CONTENT_URI, "_id="+clId, null); 
			owner.activity.finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
