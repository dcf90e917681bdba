/*
 * Handles taps on the conversation list. A thread whose flags equal 1 opens
 * AnnouncementListActivity; any other thread is passed to ChatAndSmsCache.openConversation.
 */
package com.welnelio.exchange2.im.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.welnelio.exchange2.announcement.activity.AnnouncementListActivity;
import com.welnelio.exchange2.im.cache.ChatAndSmsCache;
import com.welnelio.exchange2.im.model.ChatThread;

/**
 * A tap on the announcement row (flags 1) opens the announcements; on a conversation, the chat
 * screen for it.
 */
class ConversationItemClickListener implements AdapterView.OnItemClickListener {

	final ChatAndSmsConversationListActivity activity;

	ConversationItemClickListener(ChatAndSmsConversationListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Any exception from the lookup or from opening the screen is printed and swallowed, so a
		// failing row tap does nothing else.
		try {
			// The position is used as an index into the conversation adapter as given.
			ChatThread t = activity.conversationAdapter.getConversation(position);
			if (t.getFlags() == 1) {
				activity.startActivity(new Intent(activity, AnnouncementListActivity.class));
			} else {
				ChatAndSmsCache.openConversation(activity, t);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
