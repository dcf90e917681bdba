/*
 * Sends one body to several recipients in the background, then toasts success or failure. For each
 * SMS-sized part, the part goes to every number in recipients, then one sent-box row is written
 * under address rather than per recipient, so a group send is stored once per part. A threadId of
 * -1 leaves thread_id off the row. Any exception stops the loop and gives false, so parts already
 * sent stay sent though the failure toast shows.
 */
package com.welnelio.exchange2.im.cache;

import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.telephony.SmsManager;
import android.widget.Toast;

import com.welnelio.exchange2.R;

import java.util.ArrayList;

class SendSmsTask extends AsyncTask {

	final ChatAndSmsCache owner;
	private final String body;
	private final String[] recipients;
	private final String address;
	private final long threadId;

	SendSmsTask(ChatAndSmsCache owner, String body, String[] recipients,
			String address, long threadId) {
		this.owner = owner;
		this.body = body;
		this.recipients = recipients;
		this.address = address;
		this.threadId = threadId;
	}

	protected Boolean sendMessages(String... params) {
		try {
			final SmsManager smgr = SmsManager.getDefault();
			final PendingIntent pi = PendingIntent.getBroadcast(owner.context, 0,
					new Intent(), 0);

			final ArrayList<String> parts = smgr.divideMessage(body);
			for (String part : parts) {
				for (String recipient : recipients) {
					smgr.sendTextMessage(recipient, null, part, pi, null);
				}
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
		// handleResult is reached from onPostExecute on the UI thread, which is why it can show a
		// Toast.
		super.onPostExecute(result);
		if (result) {
			Toast.makeText(owner.context,
					owner.context.getString(R.string.sms_send_done),
					Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(owner.context,
					owner.context.getString(R.string.sms_send_fail),
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected Object doInBackground(Object... params) {
		return sendMessages();
	}

	@Override
	protected void onPostExecute(Object result) {
		this.handleResult((Boolean) result);
	}
}
