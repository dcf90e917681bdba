/*
 * Opens SecretaryActivity from the stored context when clicked.
 * SecretaryHelper.bindSecretaryTitlebar attaches it only while secretary authorization is on.
 */
package com.welnelio.exchange2.sync;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.welnelio.other.SecretaryActivity;

class TitlebarSecretaryClickListener implements View.OnClickListener {

	private final Context context;

	TitlebarSecretaryClickListener(Context context) {
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		Intent secretary = new Intent(context, SecretaryActivity.class);
		context.startActivity(secretary);
	}
}
