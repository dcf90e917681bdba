/*
 * Click handler that starts ChatAndSmsSendActivity from the conversation list, with an intent that
 * carries no data or extras.
 */
package com.welnelio.exchange2.im.activity;

import android.content.Intent;
import android.view.View;

/**
 * The title bar's command opens the compose screen.
 */
class NewChatClickListener implements View.OnClickListener {

	final ChatAndSmsConversationListActivity activity;

	NewChatClickListener(ChatAndSmsConversationListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, ChatAndSmsSendActivity.class));
	}
}
