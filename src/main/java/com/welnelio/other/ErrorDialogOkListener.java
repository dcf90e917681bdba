/*
 * Dialog button listener that finishes the handler's contacts activity when pressed, so closing
 * the error dialog also leaves that screen.
 */
package com.welnelio.other;

import android.content.DialogInterface;

class ErrorDialogOkListener implements DialogInterface.OnClickListener {
	final ExchangeContactsHandler handler;

	ErrorDialogOkListener(ExchangeContactsHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.handler.contacts.finish();
	}
}
