/*
 * Selects the "Exchange" tab of the conversation list. The handler sets filterMode to 0, gives the
 * Exchange label the pressed background and text color, and the All label the normal ones. It then
 * runs a new search so the list shows the filtered conversations.
 */
package com.welnelio.exchange2.im.activity;

import android.view.View;

import com.welnelio.exchange2.R;

/**
 * The title bar's "Exchange" tab: only conversations with directory members (filter value 0, see
 * filterConversations).
 */
class ExchangeTabClickListener implements View.OnClickListener {

	final ChatAndSmsConversationListActivity activity;

	ExchangeTabClickListener(ChatAndSmsConversationListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// filterMode is set before the task starts, so the search runs with the new value.
		activity.filterMode = 0;
		activity.titlebar.setAllSmsTextViewBackground(activity.getResources().getDrawable(R.drawable.chatandsms_titlebar_all_normal));
		activity.titlebar.setAllSmsTextViewTextColor(activity.getResources().getColor(R.color.chatandsms_titlebar_text_normal));
		activity.titlebar.setExchangeSmsTextViewBackground(activity.getResources().getDrawable(R.drawable.chatandsms_titlebar_exchange_press));
		activity.titlebar.setExchangeSmsTextViewTextColor(activity.getResources().getColor(R.color.chatandsms_titlebar_text_press));
		// Each click builds a new task because an AsyncTask instance runs only once.
		new SearchConversationsTask(activity).execute(new String[0]);
	}
}
