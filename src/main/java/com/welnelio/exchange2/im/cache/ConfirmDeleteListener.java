package com.welnelio.exchange2.im.cache;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Positive-button handler. It passes the isSms flag, SMS id and primary key given to confirmDelete on
 * to ChatAndSmsCache.deleteMessage; exceptions are only logged.
 */
class ConfirmDeleteListener implements
		DialogInterface.OnClickListener {
	private final Context context;
	private final boolean isSms;
	private final long smsId;
	private final long primaryKey;

	ConfirmDeleteListener(Context context, boolean isSms,
			long smsId, long primaryKey) {
		this.context = context;
		this.isSms = isSms;
		this.smsId = smsId;
		this.primaryKey = primaryKey;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			ChatAndSmsCache cache = 
					ChatAndSmsCache.getInstance(this.context);
			
			cache.deleteMessage(this.isSms, this.smsId, this.primaryKey);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
