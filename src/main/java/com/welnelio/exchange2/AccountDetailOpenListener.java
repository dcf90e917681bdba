package com.welnelio.exchange2;

import android.content.Intent;
import android.view.View;

/**
 * Long press on an account row: opens that account's details (AccountDetailActivity reads "aPK").
 */
class AccountDetailOpenListener implements View.OnLongClickListener {
	final AccountListAdapter adapter;

	AccountDetailOpenListener(AccountListAdapter adapter) {
		this.adapter = adapter;
	}

	public boolean onLongClick(View v) {
		Intent intent = new Intent(adapter.activity, AccountDetailActivity.class);
		intent.putExtra("aPK", ((AccountItemTag) v.getTag()).pk);
		adapter.activity.startActivity(intent);
		return true;
	}
}
