/*
 * Dialog button listener that does nothing on click, leaving the dialog to dismiss itself; it only
 * stores its RestoreHandler owner.
 */
package com.welnelio.other;

import android.content.DialogInterface;

class NoOpDialogClickListener implements DialogInterface.OnClickListener {

	final RestoreHandler owner;
	
	NoOpDialogClickListener(RestoreHandler owner) {
		this.owner = owner;
	}

	public void onClick(DialogInterface dialog, int which) {
		return;
	}
}
