package com.welnelio.exchange2.im.activity;

import android.content.DialogInterface;

import com.welnelio.exchange2.im.cache.ChatAndSmsCache;

/**
 * Confirms "delete conversation": the SMS thread and the chat rows with that number go
 * (ChatAndSmsCache.deleteConversation runs DeleteThreadTask), then the list reloads; both tasks
 * run on the serial executor, in that order.
 */
class DeleteConversationListener implements DialogInterface.OnClickListener {

	final ChatAndSmsConversationListActivity activity;
	final long threadId;
	final String names;
	final int position;

	DeleteConversationListener(ChatAndSmsConversationListActivity activity, long threadId,
			String names, int position) {
		this.activity = activity;
		this.threadId = threadId;
		this.names = names;
		this.position = position;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		ChatAndSmsCache.getInstance(activity).deleteConversation(threadId, names);
		new LoadConversationsTask(activity).execute(new String[0]);
		dialog.dismiss();
	}
}
