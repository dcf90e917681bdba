/*
 * Posts each incoming message under the fixed id 10006, so a newer message replaces the previous
 * notification instead of adding another. The title is the name ChatManager gives for the sender,
 * and the sound is Ringtones.defaultRingtone. Any failure is printed and dropped, so the caller
 * carries on.
 */
package com.welnelio.exchange2.im.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.welnelio.exchange2.R;
import com.welnelio.exchange2.im.activity.ChatAndSmsActivity;
import com.welnelio.exchange2.im.cache.ChatManager;
import com.welnelio.exchange2.im.ringtone.Ringtones;

/**
 * Shows each incoming chat message as notification 10006, which the chat screens cancel.
 * Tapping it opens the conversation with the sender.
 */
class ChatNotifier implements NotificationListener {

	final IMCoreService service;

	ChatNotifier(IMCoreService service) {
		this.service = service;
	}

	@Override
	public void onNotification(String fromId, String message) {
		try {
			Intent intent = new Intent(service, ChatAndSmsActivity.class);
			// The chat: data URI makes the intents differ per sender, so PendingIntent keeps them
			// apart. With request code 0 and FLAG_UPDATE_CURRENT, a second message from the same
			// sender updates that sender's extras.
			intent.setData(Uri.parse("chat:" + fromId));
			intent.putExtra("Extra_Key_JabberID", fromId);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			PendingIntent contentIntent = PendingIntent.getActivity(service, 0, intent,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

			Notification notification = new Notification.Builder(service)
					.setSmallIcon(R.drawable.ic_stat_notify_info)
					.setContentTitle(ChatManager.getInstance().getContactName(fromId))
					.setContentText(message)
					.setTicker(message)
					.setSound(Ringtones.defaultRingtone)
					.setContentIntent(contentIntent)
					.setAutoCancel(true)
					.build();
			NotificationManager manager = (NotificationManager) service
					.getSystemService(Context.NOTIFICATION_SERVICE);
			manager.notify(10006, notification);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
