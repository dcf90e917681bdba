/*
 * Click handler that asks for confirmation before clearing all bulk SMS recipients; both dialog
 * buttons get listeners holding this object, so they reach the activity through it.
 */
package com.welnelio.other;

import android.app.AlertDialog;
import android.view.View;

import com.welnelio.exchange2.R;

class BulkSmsClearClickListener implements View.OnClickListener {
	final BulkSmsActivity activity;

	BulkSmsClearClickListener(BulkSmsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		try {
			// The dialog appears only when both lists hold entries; if either is empty the click
			// does nothing.
			if (activity.selectedRecipients.size() > 0 && activity.recipientSet.size() > 0) {
				new AlertDialog.Builder(activity)
						.setTitle(R.string.sms_send)
						.setMessage(R.string.bulksms_tips_allclear)
						.setPositiveButton(R.string.dialog_ok,
								new BulkSmsClearConfirmListener(this))
						.setNegativeButton(R.string.dialog_cancel,
								new BulkSmsClearCancelListener(this)).create()
						.show();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
