/*
 * Click handler that opens DownloadContactsActivity and passes the exchange id given at
 * construction. The id goes under the extra key ExchangeId, and the target screen must read it
 * with that same key.
 */
package com.welnelio.exchange2;

import android.content.Intent;
import android.view.View;

class DownloadContactsClickListener implements View.OnClickListener {

	final DeptListActivity activity;

	private final String exchangeId;

	DownloadContactsClickListener(final DeptListActivity activity,
			String exchangeId) {
		this.activity = activity;
		this.exchangeId = exchangeId;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, DownloadContactsActivity.class);
		intent.putExtra("ExchangeId", exchangeId);
		activity.startActivity(intent);
	}

}
