/*
 * Click handler that closes the AccountNew2Activity it was given by calling finish on it.
 */
package com.welnelio.exchange2;

import android.view.View;

/**
 * 关闭界面
 *
 */
class CloseClickListener4 implements View.OnClickListener {
	final AccountNew2Activity activity;

	CloseClickListener4(AccountNew2Activity accountNew2Activity) {
		this.activity = accountNew2Activity;
	}

	public void onClick(View v) {
		this.activity.finish();
	}
}
