/*
 * Removes a whole conversation in the background: first the SMS thread with threadId, then every
 * chat row whose cToId equals address. Both deletes share one try, so if the SMS delete throws,
 * the chat delete is skipped and the result is false.
 */
package com.welnelio.exchange2.im.cache;

import android.net.Uri;
import android.os.AsyncTask;

class DeleteThreadTask extends
		AsyncTask {
    
    final ChatAndSmsCache owner;
	private final long threadId;
	private final String address;

	DeleteThreadTask (ChatAndSmsCache owner, long threadId, String address) {
	    this.owner = owner;
		this.threadId = threadId;
		this.address = address;
	}
	
	protected Boolean deleteThread(Object... params) {
	    try {
			Uri smsUri = Uri.parse("content://sms/conversations/" + threadId);
			owner.context.getContentResolver().delete(smsUri, null, null);
			Uri chatUri = Uri
					.parse("content://com.welnelio.exchange2.im.provider.Chat/T_Chat");
			owner.context.getContentResolver().delete(chatUri, "cToId = ?",
					new String[] { address });
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		    return false;
		}
	}
	
	protected void handleResult(Boolean result) {
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		return deleteThread(params);
	}

	@Override
	protected void onPostExecute(Object result) {
		handleResult((Boolean) result);
	}
}
