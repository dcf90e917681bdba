/*
 * Inserts [%姓名%] into contentEdit at the selection start, before any selected text, without
 * replacing it.
 */
package com.welnelio.other;

import android.text.Editable;
import android.view.View;

// 点击标签按钮的监听
class InsertSecondPlaceholderListener implements View.OnClickListener {
	final BulkSmsActivity activity;
	
	InsertSecondPlaceholderListener(BulkSmsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		try {
			// This is -1 when there is no cursor; insert then throws, and the catch prints the
			// exception.
			int index = activity.contentEdit.getSelectionStart();
			Editable editable = activity.contentEdit.getText();
			editable.insert(index, "[%姓名%]");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
