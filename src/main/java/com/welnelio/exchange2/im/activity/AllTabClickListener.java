/*
 * Selects the "All" tab of the conversation list. The handler sets filterMode to 1, gives the All
 * label the pressed background and text color, and the Exchange label the normal ones, then
 * searches the conversations again with the new mode.
 */
package com.welnelio.exchange2.im.activity;

import android.view.View;

import com.welnelio.exchange2.R;

/**
 * The title bar's "All" tab: every conversation (filter value 1, see filterConversations).
 */
class AllTabClickListener implements View.OnClickListener {

	final ChatAndSmsConversationListActivity activity;

	AllTabClickListener(ChatAndSmsConversationListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// filterMode is set before the task starts, so the search runs with the new value.
		activity.filterMode = 1;
		activity.titlebar.setAllSmsTextViewBackground(activity.getResources().getDrawable(R.drawable.chatandsms_titlebar_all_press));
		activity.titlebar.setAllSmsTextViewTextColor(activity.getResources().getColor(R.color.chatandsms_titlebar_text_press));
		activity.titlebar.setExchangeSmsTextViewBackground(activity.getResources().getDrawable(R.drawable.chatandsms_titlebar_exchange_normal));
		activity.titlebar.setExchangeSmsTextViewTextColor(activity.getResources().getColor(R.color.chatandsms_titlebar_text_normal));
		// A new task is needed on each click because an AsyncTask can be executed only once.
		new SearchConversationsTask(activity).execute(new String[0]);
	}
}
