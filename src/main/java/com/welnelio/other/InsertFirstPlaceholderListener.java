/*
 * Inserts [%姓氏%] into contentEdit at the selection start, before any selected text, without
 * replacing it.
 */
package com.welnelio.other;

import android.text.Editable;
import android.view.View;

class InsertFirstPlaceholderListener implements View.OnClickListener {
	final BulkSmsActivity activity;
	
	InsertFirstPlaceholderListener(BulkSmsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		try {
			// This is -1 when there is no cursor; insert then throws, and the catch prints the
			// exception.
			int index = activity.contentEdit.getSelectionStart();
			Editable editable = activity.contentEdit.getText();
			editable.insert(index, "[%姓氏%]");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
