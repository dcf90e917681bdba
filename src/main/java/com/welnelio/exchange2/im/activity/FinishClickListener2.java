package com.welnelio.exchange2.im.activity;

import android.view.View;

/**
 * The title bar's back button closes the conversation list.
 */
class FinishClickListener2 implements View.OnClickListener {

	final ChatAndSmsConversationListActivity activity;

	FinishClickListener2(ChatAndSmsConversationListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
