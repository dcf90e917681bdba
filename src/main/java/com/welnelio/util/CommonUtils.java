/*
 * Static Android UI helpers: date formatting, decoding a raw image into a bitmap, showing or
 * cancelling one status notification, toasts and mobile number checks. showStatusNotification and
 * cancelNotification share notification id 10000, so each new notification replaces the one before
 * and cancel removes whichever is showing.
 */
package com.welnelio.util;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.text.TextUtils;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.welnelio.exchange2.R;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class CommonUtils {

	/**
	 * A SimpleDateFormat keeps mutable state, so each shared instance should be used by one thread
	 * at a time.
	 */
	public static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
	public static SimpleDateFormat dateTimeFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	/**
	 * RGB_565 decodes at 2 bytes per pixel with no alpha channel. The stream is closed even when
	 * decoding throws, and a failure to close is ignored.
	 */
	public static Bitmap decodeRawBitmap(Context context, int drawableId) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inPurgeable = true;
		options.inInputShareable = true;

		InputStream is = context.getResources().openRawResource(drawableId);
		Bitmap bitmap;
		try {
			bitmap = BitmapFactory.decodeStream(is, null, options);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
			}
		}
		return bitmap;
	}

	public static String formatTime(long millis) {
		Date date = new Date(millis);
		return dateTimeFormat.format(date);
	}

	/***
	 * 隐藏通知
	 * 
	 */
	public static void cancelNotification(NotificationManager notificationManager) {
		// This is the same id that showStatusNotification posts with.
		notificationManager.cancel(10000);
	}

	/**
	 * 铃声情景模式
	 * 
	 */
	private static void applyRingerMode(Context context, Notification notification) {
		AudioManager audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		int mode = audioManager.getRingerMode();
		// Silent removes sound and vibration, and vibrate keeps only default vibration. Normal
		// adds default vibration, sound and lights, and any other mode leaves the notification as
		// it is.
		switch (mode) {
		case AudioManager.RINGER_MODE_SILENT:
			notification.sound = null;
			notification.vibrate = null;
			break;
		case AudioManager.RINGER_MODE_VIBRATE:
			notification.sound = null;
			notification.defaults |= Notification.DEFAULT_VIBRATE;
			break;
		case AudioManager.RINGER_MODE_NORMAL:
			notification.defaults |= Notification.DEFAULT_VIBRATE;
			notification.defaults |= Notification.DEFAULT_SOUND;
			notification.flags |= Notification.FLAG_SHOW_LIGHTS;
			break;
		}

	}

	/**
	 * 状态栏通知
	 * 
	 */
	public static void showStatusNotification(Context context, Intent intent,
			String tickerText, String title, String text) {

		// Request code 0 with FLAG_UPDATE_CURRENT makes every call reuse one PendingIntent and
		// overwrite its extras with the newest intent's.
		PendingIntent launchIntent = PendingIntent.getActivity(context, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);

		// 通知栏显示所用到的图标
		Notification notification = new Notification(
				R.drawable.ic_stat_notify_info, tickerText,
				System.currentTimeMillis());

		RemoteViews notificationView = new RemoteViews(context.getPackageName(),
				R.layout.notify_normal);
		notificationView.setImageViewResource(R.id.service_notify_icon_logo,
				R.drawable.ic_stat_notify_info);

		notificationView.setTextViewText(R.id.notify_title, title);
		notificationView.setTextViewText(R.id.service_notify_content, text);

		notification.contentIntent = launchIntent;
		notification.contentView = notificationView;
		// Tapping the notification dismisses it.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		// 声音、闪光、震动
		applyRingerMode(context, notification);

		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(10000, notification);
	}

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

	public static boolean isValidMobile(String mobile) {
		if (TextUtils.isEmpty(mobile)) {
			return false;
		}
		// After trimming, exactly 11 digits with a leading 1 are required: 12345678901 passes,
		// while 1234567890 and 22345678901 fail.
		return mobile.trim().matches("^1[\\d]{10}$");
	}

}
