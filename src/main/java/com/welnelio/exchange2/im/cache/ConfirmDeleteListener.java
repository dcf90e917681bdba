package com.welnelio.exchange2.im.cache;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Positive-button handler. It passes the markAll flag, id and date given to confirmDelete on to
 * ChatAndSmsCache.markRead; exceptions are only logged.
 */
class ConfirmDeleteListener implements
		DialogInterface.OnClickListener {
	private final Context context;
	private final boolean markAll;
	private final long id;
	private final long date;

	ConfirmDeleteListener(Context context, boolean markAll,
			long id, long date) {
		this.context = context;
		this.markAll = markAll;
		this.id = id;
		this.date = date;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			ChatAndSmsCache cache = 
					ChatAndSmsCache.getInstance(this.context);
			
			cache.markRead(this.markAll, this.id, this.date);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
