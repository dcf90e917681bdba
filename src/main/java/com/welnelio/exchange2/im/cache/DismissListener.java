/*
 * Negative-button handler for confirmDelete that only dismisses the dialog.
 */
package com.welnelio.exchange2.im.cache;

import android.content.DialogInterface;

class DismissListener implements
		DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
