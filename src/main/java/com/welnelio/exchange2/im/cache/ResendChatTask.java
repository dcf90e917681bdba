/*
 * Sends an already stored outgoing row again with its original date and reports the outcome on the
 * UI thread. The background step returns 0, 1011, -2 or -1. On success it writes the server date,
 * packet id and send number into row chatId with cRead 1; failures leave the row unchanged.
 * onPostExecute switches an open chat screen to SMS mode on 1011 and shows a toast for each
 * failure code.
 */
package com.welnelio.exchange2.im.cache;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welnelio.exchange2.R;
import com.welnelio.exchange2.im.activity.ChatAndSmsActivity;
import com.welnelio.exchange2.im.model.ChatMessage2;
import com.welnelio.exchange2.im.model.Summary;
import com.welnelio.util.ActivityStack;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

class ResendChatTask extends AsyncTask<String, Void, Integer> {
	final ChatManager manager;

	private final String jid;
	private final String deviceId;
	private final String toId;
	private final long date;
	private final String content;
	private final String extension;
	private final int msgType;
	private final String chatId;

	ResendChatTask(ChatManager manager, String jid, String deviceId,
			String toId, long date, String content, String extension,
			int msgType, String chatId) {
		super();

		this.manager = manager;
		this.jid = jid;
		this.deviceId = deviceId;
		this.toId = toId;
		this.date = date;
		this.content = content;
		this.extension = extension;
		this.msgType = msgType;
		this.chatId = chatId;
	}

	@Override
	protected Integer doInBackground(String... params) {
		// Starts at 1011, so a status 1011 reply keeps that value without its own branch; every
		// other path overwrites it.
		int returnValue = 1011;

		try {
			if (manager.networkChecker.isNetworkAvailable()) {
				ChatMessage2 message = new ChatMessage2();
				message.jid = jid;
				message.deviceId = deviceId;
				message.toId = toId;
				message.date = date;
				message.content = content;
				message.extension = extension;
				message.msgType = msgType;

				try {
					Summary summary = manager.httpClient.sendMessage(message);

					if (summary != null) {
						if (summary.status == 0) {
							manager.markChatReceived(chatId, summary.date,
									summary.packetId, summary.sendNO);
							returnValue = 0;
						} else if (summary.status != 1011) {
							returnValue = -1;
						}
					} else {
						returnValue = -1;
					}
				} catch (SocketTimeoutException ste) {
					returnValue = -2;
					ste.printStackTrace();
				} catch (UnknownHostException uhe) {
					returnValue = -2;
					uhe.printStackTrace();
				} catch (Exception e) {
					returnValue = -1;
					e.printStackTrace();
				}
			} else {
				// Offline gives -1, which shows the generic failure toast.
				returnValue = -1;
			}
		} catch (Exception e) {
			returnValue = -1;
			e.printStackTrace();
		}

		return returnValue;
	}

	@Override
	protected void onPostExecute(Integer result) {
		try {
			ActivityStack activityStack = ActivityStack.getInstance();
			if (activityStack.size() > 0) {
				Activity topActivity = activityStack
						.getActivity(activityStack.size() - 1);
				// Only a 1011 result with the chat screen on top switches modes; a 1011 with any
				// other screen on top still gets the toast below.
				if (topActivity instanceof ChatAndSmsActivity
						&& result == 1011) {
					ChatAndSmsActivity activity = (ChatAndSmsActivity)topActivity;

					// 切换到短信模式
					activity.modeButton.performClick();
					// Besides clicking the mode button, it stores ChatAndSmsMode as "1" and fills
					// the input with the share text plus the stored suffix.
					manager.settings
							.setValue(
									com.welnelio.exchange2.dao.ConfigKey.ChatAndSmsMode,
									"1");
					activity.contentInput
							.setText(manager.app
									.getString(R.string.app_share_sms_free_chat)
									+ " "
									+ manager.settings.getShareSuffix());
				}
			}

			// Result 0 falls to the default case, so success shows no toast; -2 and -1 use a short
			// toast and 1011 a long one.
			switch (result) {
			case -2:
				Toast.makeText(manager.app,
						R.string.chat_toast_send_network_timeout,
						Toast.LENGTH_SHORT).show();
				break;
			case -1:
				Toast.makeText(manager.app, R.string.chat_toast_send_failure,
						Toast.LENGTH_SHORT).show();
				break;
			case 1011:
				Toast.makeText(manager.app,
						R.string.chat_toast_send_receiver_unregister,
						Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
