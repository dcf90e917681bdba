/*
 * Dismisses the dialog when its button is pressed; the DialHandler it holds is not used by the
 * click.
 */
package com.welnelio.pim;

import android.content.DialogInterface;

class DismissDialogListener2 implements DialogInterface.OnClickListener {
	
	DismissDialogListener2(
			DialHandler dialHandler) {
		this.handler = dialHandler;
	}


	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();		
	}


	final DialHandler handler;
}
