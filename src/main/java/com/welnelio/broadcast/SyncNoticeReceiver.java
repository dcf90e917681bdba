package com.welnelio.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.welnelio.exchange2.R;

/**
 * Tells the user what the background checks found: an account the server no longer accepts
 * (ACTION_VERIFY_ACCOUNT), the local data of a cancelled account removed (ACTION_DESTROY), or the
 * network refused to the app (ACTION_PERMISSION_DENIED).
 */
public class SyncNoticeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		int text;
		if ("com.welnelio.broadcast.ACTION_VERIFY_ACCOUNT".equals(action)) {
			text = R.string.notice_invalid_account;
		} else if ("com.welnelio.broadcast.ACTION_DESTROY".equals(action)) {
			text = R.string.notice_account_destroyed;
		} else {
			text = R.string.notice_permission_denied;
		}
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}
}
