/*
 * Confirm handler that sends the text currently in contentEdit with the flag true. It refuses with
 * a toast when matchedList, which BulkSmsHandler checks before opening the match dialog, is empty.
 */
package com.welnelio.other;

import android.content.DialogInterface;
import android.widget.Toast;

class BulkSmsSendConfirmListener implements DialogInterface.OnClickListener {
	final BulkSmsActivity activity;

	BulkSmsSendConfirmListener(BulkSmsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (activity.matchedList.size() <= 0) {
			Toast.makeText(activity, "联系人不能为空！", Toast.LENGTH_SHORT).show();
		} else {
			try {
				String content = activity.contentEdit.getText().toString()
						.trim();
				activity.sendSms(content, true);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
}
