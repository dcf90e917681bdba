package com.welnelio.exchange2.im.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.welnelio.exchange2.im.cache.ChatManager;

/**
 * Receives the chat pushes (a new message, a delivery receipt) that the push SDK hands over as a
 * custom message: its text and its extras JSON go to ChatManager.receiveJson.
 */
public class ChatPushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String message = intent.getStringExtra(JPushInterface.EXTRA_MESSAGE);
		String extras = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
		ChatManager.getInstance().receiveJson(message, extras);
	}
}
