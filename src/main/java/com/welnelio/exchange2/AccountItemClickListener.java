/*
 * Click handler for one account row: it keeps the row position it was built with and passes it to
 * the owning activity's selectDefaultItem.
 */
package com.welnelio.exchange2;

import android.view.View;

class AccountItemClickListener implements View.OnClickListener {
	final AccountListAdapter adapter;
	private final int position;

	AccountItemClickListener(AccountListAdapter adapter, int pos) {
		super();
		this.adapter = adapter;
		this.position = pos;
	}

	public void onClick(View v) {
		this.adapter.activity.selectDefaultItem(this.position);
	}
}
