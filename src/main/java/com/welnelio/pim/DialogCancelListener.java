/*
 * Closes a dialog through cancel, which also fires any cancel listener set on it, unlike a plain
 * dismiss.
 */
package com.welnelio.pim;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnClickListener{

	final Dial2Activity activity;

	DialogCancelListener(Dial2Activity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
