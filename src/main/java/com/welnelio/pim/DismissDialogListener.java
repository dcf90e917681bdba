/*
 * Closes the tip dialog opened by ShowTipClickListener when its OK button is pressed; nothing else
 * happens.
 */
package com.welnelio.pim;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener{
	final ShowTipClickListener owner;

	DismissDialogListener(ShowTipClickListener owner){
		this.owner = owner;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
