/*
 * Marks a conversation read in the background: a batch update sets read=1 on the unread SMS rows
 * of threadId, then a chat-provider update sets cRead=1 on unread rows with cDirection 0 whose
 * cToId is address. Any exception returns false, and onPostExecute hands the result to
 * handleResult, which does nothing here.
 */
package com.welnelio.exchange2.im.cache;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.net.Uri;
import android.os.AsyncTask;

import java.util.ArrayList;

class MarkReadTask extends
		AsyncTask {
    
    final ChatAndSmsCache owner;
	private final long threadId;
	private final String address;

	MarkReadTask (ChatAndSmsCache owner, long threadId, String address) {
	    this.owner = owner;
		this.threadId = threadId;
		this.address = address;
	}
	
	protected Boolean markRead(Object... params) {
	    try {
			ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();
			operationList.add(ContentProviderOperation.newUpdate(SmsUris.smsUri)
			        .withValue("read", 1)
					.withSelection("thread_id = ? and read = 0",
							new String[] { String.valueOf(threadId) })
					.build());
			// The batch is applied under the authority sms, which matches the URI its one
			// operation targets.
			owner.context.getContentResolver().applyBatch("sms", operationList);
			
			// 设置已读
			ContentValues values = new ContentValues();
			values.put("cRead", 1);
			Uri uri = Uri
					.parse("content://com.welnelio.exchange2.im.provider.Chat/T_Chat");
			// Only rows still unread match, so running the task again changes nothing.
			owner.context.getContentResolver().update(uri, values,
					"cToId = ? AND cDirection = 0 AND cRead = 0",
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
		return markRead(params);
	}

	@Override
	protected void onPostExecute(Object result) {
		handleResult((Boolean) result);
	}
}
