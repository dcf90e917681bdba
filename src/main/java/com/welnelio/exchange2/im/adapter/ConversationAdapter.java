/*
 * Binds the conversation list of ChatAndSmsConversationListActivity: each ChatThread row shows its
 * recipients, last snippet and a relative date, and a row whose flags are 1 shows a fixed
 * announcement entry instead. The adapter keeps its own ArrayList copy of the threads, filled by
 * setConversations, which also puts the announcement row in front. getView styles unread threads
 * differently, picks an icon from the thread's state and mode, and highlights the activity's
 * search text in the address line.
 */
package com.welnelio.exchange2.im.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnelio.exchange2.R;
import com.welnelio.exchange2.im.activity.ChatAndSmsConversationListActivity;
import com.welnelio.exchange2.im.model.ChatThread;
import com.welnelio.exchange2.im.model.Contact;
import com.welnelio.util.ContactUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ConversationAdapter extends BaseAdapter {

	private Context context;
	private ChatAndSmsConversationListActivity activity;
	private List conversations;

	public ConversationAdapter(Context context, List conversations) {
		this.context = context;
		// The context must be the conversation list activity, because getView reads its
		// searchEditText.
		this.activity = (ChatAndSmsConversationListActivity) this.context;
		// With its own list, later changes to the caller's list do not reach the adapter until
		// setConversations is called again.
		this.conversations = new ArrayList();
		this.setConversations(conversations);
	}

	public ChatThread getConversation(int p) {
		return (ChatThread) conversations.get(p);
	}

	public void setConversations(List conversations) {
		// Clears and copies rather than keeping the reference; the caller still needs
		// notifyDataSetChanged to redraw.
		this.conversations.clear();
		this.conversations.addAll(conversations);

		// the first row is always the announcement entry
		if (this.conversations.size() == 0
				|| ((ChatThread) this.conversations.get(0)).getFlags() == 0) {
			// Added only when the list is empty or its first thread has flags 0, so a list that
			// already starts with a flagged row gets no second one; three ordinary threads give
			// four rows.
			this.conversations.add(0, new ChatThread().setFlags(1));
		}
	}

	@Override
	public int getCount() {
		return conversations.size();
	}

	@Override
	public Object getItem(int p) {
		return getConversation(p);
	}

	@Override
	public long getItemId(int p) {
		return getConversation(p).threadId;
	}

	@Override
	public View getView(int p, View v, ViewGroup vg) {
		ConversationHolder holder;
		if (v == null) {
			LayoutInflater layoutInflater = LayoutInflater.from(context);
			v = layoutInflater.inflate(
					R.layout.chatandsms_conversation_list_item, null, false);
			holder = new ConversationHolder(this);
			holder.container = (LinearLayout) v
					.findViewById(R.id.chatandsms_conv_item);
			holder.address = (TextView) v.findViewById(R.id.conv_addr);
			holder.content = (TextView) v.findViewById(R.id.conv_content);
			holder.date = (TextView) v.findViewById(R.id.last_date);
			holder.icon = (ImageView) v.findViewById(R.id.contact_icon);
			v.setTag(holder);
		} else {
			holder = (ConversationHolder) v.getTag();
		}

		ChatThread c = getConversation(p);

		switch (c.getFlags()) {
		case 1: {
			// The date is cleared because a recycled view may still show the date of the thread it
			// held before.
			holder.date.setText("");
			holder.icon.setImageResource(R.drawable.z_ic_list_exchange);
			holder.address.setText(R.string.announcement_title);
			holder.content.setText(R.string.announcement_description);
		}
			break;
		default: {

			// unreadCount holds the read flag (SMS read, chat cRead) and count the chat direction, so
			// 0 and 0 is an incoming thread not yet read.
			if (c.unreadCount == 0 && c.count == 0) {
				holder.container
						.setBackgroundResource(R.drawable.chatandsms_conversation_list_item_unread);
				holder.content.setTextColor(Color.BLACK);
			} else {
				holder.container
						.setBackgroundResource(R.drawable.chatandsms_conversation_list_item_read);
				holder.content.setTextColor(context.getResources().getColor(
						R.color.color_listview_smallText));
			}

			// A thread with state 0 and at least one recipient gets the plain contact icon;
			// otherwise mode 0 picks z_ic_list_man_ex and any other mode picks z_ic_list_woman_ex.
			if (c.state == 0 && c.recipients.size() > 0) {
				holder.icon.setImageResource(R.drawable.z_ic_list_man);
			} else if (c.mode == 0) {
				holder.icon.setImageResource(R.drawable.z_ic_list_man_ex);
			} else {
				holder.icon.setImageResource(R.drawable.z_ic_list_woman_ex);
			}

			String snippet = c.snippet;

			holder.content.setText(snippet);
			// Relative time in whole minutes, abbreviated; lastDate is measured against the
			// current clock each time the row binds.
			holder.date.setText(DateUtils.getRelativeTimeSpanString(
					c.lastDate, System.currentTimeMillis(),
					DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE));

			String key = activity.searchEditText.getText().toString()
					.toLowerCase(Locale.getDefault());
			// 判断是否需要高亮显示
			if (!TextUtils.isEmpty(key) && c.recipients.size() > 0) {
				// Only the first recipient is matched. A thread with no recipients is shown
				// without highlighting.
				Contact contact = c.recipients.get(0);
				// As in ContactAdapter, the match offsets from the recipient's sortKey or name
				// become the highlight range over the joined recipient addresses string.
				if (contact.sortKey.toLowerCase(Locale.getDefault()).contains(key)) { // 显示拼音
					int start = contact.sortKey.toLowerCase(Locale.getDefault())
							.indexOf(key);
					int end = start + key.length();
					holder.address.setText(ContactUtils.highlightRange(
							c.getRecipientAddresses(), start, end));
				} else if (contact.name.contains(key)) {
					int start = contact.name.indexOf(key);
					int end = start + key.length();
					holder.address.setText(ContactUtils.highlightRange(
							c.getRecipientAddresses(), start, end));
				} else {
					holder.address.setText(c.getRecipientAddresses());
				}
			} else {
				holder.address.setText(c.getRecipientAddresses());
			}
		}
			break;
		}
		return v;
	}
}
