package com.welnelio.exchange2;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches an account row's child views and its aPK; kept as the row's tag.
 */
class AccountItemTag {
	final AccountListActivity activity;
	int pk;
	ImageView sex;
	TextView name;
	TextView exchangeName;
	TextView deptName;
	TextView exchangeNumber;
	TextView loginNumber;
	ImageView defaultCheckBox;

	AccountItemTag(AccountListActivity activity) {
		this.activity = activity;
	}
}
