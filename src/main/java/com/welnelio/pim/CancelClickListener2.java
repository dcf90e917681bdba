/*
 * Dialog button handler that only closes the dialog it belongs to, holding a
 * CategoryItemLongClickListener passed in at construction.
 */
package com.welnelio.pim;

import android.content.DialogInterface;

class CancelClickListener2 implements DialogInterface.OnClickListener {
	final CategoryItemLongClickListener parentListener;

	CancelClickListener2(CategoryItemLongClickListener categorylongclicklistener) {
		parentListener = categorylongclicklistener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
