/*
 * Sends body to one address in the background: the text is split into SMS-sized parts, and each
 * part is sent and then stored as a sent, read row in the system sent box. A threadId of -1 leaves
 * thread_id off the stored row. Returns true when no exception is raised; handleResult shows
 * nothing.
 */
package com.welnelio.exchange2.im.cache;

import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.telephony.SmsManager;

import java.util.ArrayList;

class SendSingleSmsTask extends AsyncTask {

	final ChatAndSmsCache owner;
	private final String body;
	private final String address;
	private final long threadId;

	SendSingleSmsTask(ChatAndSmsCache owner, String body, String address, long threadId) {
		this.owner = owner;
		this.body = body;
		this.address = address;
		this.threadId = threadId;
	}

	protected Boolean sendMessage(String... params) {
		try {
			final SmsManager smgr = SmsManager.getDefault();
			// The same empty-intent broadcast serves as the sent-status intent for every part, and
			// no delivery intent is given.
			final PendingIntent pi = PendingIntent.getBroadcast(owner.context, 0,
					new Intent(), 0);

			// A body that fits one SMS gives one part; a longer one gives several, each stored as
			// its own row.
			final ArrayList<String> parts = smgr.divideMessage(body);
			for (String part : parts) {
				smgr.sendTextMessage(address, null, part, pi, null);
				// 将发送的消息插入到发送列表
				final ContentValues values = new ContentValues();
				values.put("date", System.currentTimeMillis());
				values.put("read", 1);
				values.put("type", 2);
				values.put("address", address);
				values.put("body", part);
				if (threadId != -1) {
					values.put("thread_id", threadId);
				}
				owner.context.getContentResolver().insert(
						Uri.parse("content://sms/sent"), values);
			}

			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	};

	protected void handleResult(Boolean result) {
		super.onPostExecute(result);
	}

	@Override
	protected Object doInBackground(Object... params) {
		return sendMessage();
	}

	@Override
	protected void onPostExecute(Object result) {
		this.handleResult((Boolean) result);
	}
}
