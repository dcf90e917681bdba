package com.welnelio.exchange2.im.activity;

import android.os.AsyncTask;

import com.welnelio.exchange2.im.model.Channel;

import java.util.List;

/**
 * Fills the "change person" picker with up to 10 other recent conversations, and its badge with
 * the number of them that have unread chat.
 */
class LoadEntitiesTask extends AsyncTask<Void, Void, List<Channel>> {

	final ChatAndSmsActivity activity;

	LoadEntitiesTask(ChatAndSmsActivity activity) {
		this.activity = activity;
	}

	@Override
	protected List<Channel> doInBackground(Void... params) {
		try {
			String key = activity.conversation != null ? activity.conversation.getRecipientNames()
					: activity.jabberId;
			return activity.chatSender.loadUnreadContacts(key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(List<Channel> result) {
		if (result == null) {
			return;
		}
		activity.matchedContacts = result;
		activity.contactPicker.items = result;
		int unread = 0;
		for (Channel c : result) {
			if (c.readFlag > 0) {
				unread++;
			}
		}
		activity.badgeView.setText(String.valueOf(unread));
	}
}
