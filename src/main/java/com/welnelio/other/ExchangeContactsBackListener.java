/*
 * Back button listener: with an empty currentBinding the activity finishes; otherwise a BindType
 * of 1000 finishes it, and any other value calls goBack.
 */
package com.welnelio.other;

import android.view.View;

class ExchangeContactsBackListener implements View.OnClickListener {
	final MultiChooseExchangeContacts contacts;

	ExchangeContactsBackListener(MultiChooseExchangeContacts contacts) {
		this.contacts = contacts;
	}

	@Override
	public void onClick(View v) {
		if (contacts.currentBinding.size() > 0) {
			if (Integer.valueOf(String.valueOf(contacts.currentBinding.get("BindType"))).intValue() != 1000)
				contacts.goBack();
			else
				contacts.finish();
		} else
			contacts.finish();
	}
}
