/*
 * Caches a conversation row's container, address, snippet, date and icon views so
 * ConversationAdapter.getView can reuse them.
 */
package com.welnelio.exchange2.im.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class ConversationHolder {

	final ConversationAdapter adapter;
	LinearLayout container;
	TextView address;
	TextView content;
	TextView date;
	ImageView icon;

	ConversationHolder(ConversationAdapter adapter) {
		this.adapter = adapter;
	}

}
