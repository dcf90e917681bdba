/*
 * Inserts [%职务%] into contentEdit at the selection start, before any selected text, without
 * replacing it.
 */
package com.welnelio.other;

import android.text.Editable;
import android.view.View;

class InsertThirdPlaceholderListener implements View.OnClickListener {
	final BulkSmsActivity activity;
	
	InsertThirdPlaceholderListener(BulkSmsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		try {
			// This is -1 when there is no cursor; insert then throws, and the catch prints the
			// exception.
			int index = activity.contentEdit.getSelectionStart();
			Editable editable = activity.contentEdit.getText();
			editable.insert(index, "[%职务%]");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
