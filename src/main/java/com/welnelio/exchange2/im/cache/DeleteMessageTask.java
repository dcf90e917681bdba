/*
 * Deletes one message off the UI thread: an SMS by its id through the system SMS provider, or a
 * chat row by primary key through the chat provider. doInBackground returns true when the delete
 * raises nothing, and onPostExecute passes that to handleResult, which does nothing here.
 */
package com.welnelio.exchange2.im.cache;

import android.net.Uri;
import android.os.AsyncTask;

import com.welnelio.exchange2.im.provider.ChatProvider;

class DeleteMessageTask extends
		AsyncTask {

    final ChatAndSmsCache owner;
	private final long smsId;
	private final boolean isSms;
	private final long primaryKey;

	DeleteMessageTask (ChatAndSmsCache owner, boolean isSms, long smsId, long primaryKey) {
	    this.owner = owner;
		this.isSms = isSms;
		this.smsId = smsId;
		this.primaryKey = primaryKey;
	}
	
	protected Boolean deleteMessage(Object... params) {
		try {
			if (isSms) {
				owner.context.getContentResolver().delete(
						Uri.parse("content://sms/" + smsId), null, null);
			} else {
				// The chat row is matched by cPk equal to primaryKey, written into the selection
				// text.
				owner.context.getContentResolver().delete(
						ChatProvider.CONTENT_URI, "cPk=" + primaryKey, null);
			}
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
		return deleteMessage(params);
	}

	@Override
	protected void onPostExecute(Object result) {
		handleResult((Boolean) result);
	}
}
