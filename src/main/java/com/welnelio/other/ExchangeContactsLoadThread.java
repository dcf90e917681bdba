package com.welnelio.other;

/**
 * Runs collectSelectedData off the UI thread. The name only labels the thread.
 */
class ExchangeContactsLoadThread extends Thread {
	final MultiChooseExchangeContacts contacts;

	ExchangeContactsLoadThread(MultiChooseExchangeContacts contacts, String name) {
		super(name);
		this.contacts = contacts;
	}

	@Override
	public void run() {
		this.contacts.collectSelectedData();
	}
}
