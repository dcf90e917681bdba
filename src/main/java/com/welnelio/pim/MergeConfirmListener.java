/*
 * Confirm-button listener for the duplicate-name dialog. It starts ContactMergeTask on the check
 * task's activity and passes the duplicate-name map as the single argument.
 */
package com.welnelio.pim;

import android.content.DialogInterface;

import java.util.Map;

class MergeConfirmListener implements
		DialogInterface.OnClickListener {
	final ContactMergeCheckTask owner;
	private final Map contacts;

	MergeConfirmListener(ContactMergeCheckTask owner, Map contacts) {
		this.owner = owner;
		this.contacts = contacts;
	}

	public void onClick(DialogInterface dialog, int which) {
		new ContactMergeTask(owner.activity).execute(contacts);
	}
}
