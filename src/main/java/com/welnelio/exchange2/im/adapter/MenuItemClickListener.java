/*
 * Handles a choice in the message action dialog built by MessageMenuListener. The tapped position
 * indexes the same menuItems list that backs the dialog's SimpleAdapter, and the entry's "flag"
 * value selects the action: copy, resend, forward, delete, dial, add contact, open a link or send
 * mail. The Context is reached through listener.adapter.context, and every action applies to the
 * single ChatMessage captured when the menu was opened. A flag that matches none of these does
 * nothing.
 */
package com.welnelio.exchange2.im.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.ClipboardManager;
import android.widget.Toast;

import com.welnelio.exchange2.R;
import com.welnelio.exchange2.im.activity.ChatAndSmsActivity;
import com.welnelio.exchange2.im.activity.ChatAndSmsSendActivity;
import com.welnelio.exchange2.im.cache.ChatUtils;
import com.welnelio.exchange2.im.model.ChatMessage;
import com.welnelio.util.ContactUtils;

import java.util.List;
import java.util.Map;

class MenuItemClickListener implements DialogInterface.OnClickListener {

	final MessageMenuListener listener;
	private final List menuItems;
	private final ChatMessage message;

	MenuItemClickListener(MessageMenuListener listener, List menuItems, ChatMessage message) {
		super();
		this.listener = listener;
		this.menuItems = menuItems;
		this.message = message;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onClick(DialogInterface params, int position) {
		Map<String, String> item = (Map<String, String>) menuItems
				.get(position);
		if (item.get("flag").equals("Copy")) {
			ClipboardManager clip = (ClipboardManager) listener.adapter.context
					.getSystemService(Context.CLIPBOARD_SERVICE);
			clip.setText(message.note);
			Toast.makeText(listener.adapter.context,
					listener.adapter.context.getString(R.string.sms_copy),
					android.widget.Toast.LENGTH_SHORT).show();
		} else if (item.get("flag").equals("Resend")) {
			// The resend reaches the activity only when the adapter was built with a
			// ChatAndSmsActivity as its context; the toast below is shown either way.
			if (listener.adapter.context instanceof ChatAndSmsActivity) {
				((ChatAndSmsActivity) listener.adapter.context).sendMessage(
						String.valueOf(message.date), message.address,
						message.subject, message.timestamp, message.note);
			}
			Toast.makeText(listener.adapter.context,
					listener.adapter.context.getString(R.string.sms_resend),
					android.widget.Toast.LENGTH_SHORT).show();
		} else if (item.get("flag").equals("Forward")) {
			Intent intent = new Intent(listener.adapter.context,
					ChatAndSmsSendActivity.class);
			intent.putExtra("ChatAndSmsReceiveContent", message.note);
			listener.adapter.context.startActivity(intent);
		} else if (item.get("flag").equals("Delete")) {
			// Passes enabled, the SMS row id and date (the chat row id) for the tapped message.
			ChatUtils.confirmDelete(listener.adapter.context,
					message.enabled, message.id,
					message.date);
		} else if (item.get("flag").equals("Phone")) {
			// data holds the number MessageMenuListener took from after "tel:".
			String number = item.get("data");
			ContactUtils
					.dialNumber(listener.adapter.context, number);
		} else if (item.get("flag").equals("AddContact")) {
			ChatUtils.addContact(item.get("data"),
					listener.adapter.context);
		} else if (item.get("flag").equals("Web")) {
			ChatUtils.openUrl(item.get("data"),
					listener.adapter.context);
		} else if (item.get("flag").equals("Email")) {
			// For Email, data is the whole mailto: URL, not the bare address shown in the menu
			// label.
			ChatUtils.sendEmail(item.get("data"),
					listener.adapter.context);
		}
	}
}
