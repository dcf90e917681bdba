/*
 * Click listener that passes every click, with its view, to onCommandClick on the contacts
 * activity.
 */
package com.welnelio.other;

import android.view.View;

class ExchangeContactsClickListener implements View.OnClickListener {
	final MultiChooseExchangeContacts contacts;

	ExchangeContactsClickListener(MultiChooseExchangeContacts contacts) {
		this.contacts = contacts;
	}

	@Override
	public void onClick(View v) {
		this.contacts.onCommandClick(v);
	}
}
