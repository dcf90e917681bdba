/*
 * Opens the action dialog when a message bubble is tapped. onClick builds a list of maps, each
 * holding a "content" label shown in the dialog, a "flag" naming the action and, for link entries,
 * a "data" value. The fixed entries come first, followed by link entries in span order. The same
 * list feeds a SimpleAdapter for display and MenuItemClickListener, which reads the tapped entry
 * back by position, so the two stay in step.
 */
package com.welnelio.exchange2.im.adapter;

import android.app.AlertDialog;
import android.text.Spannable;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.welnelio.base.ExchangeApp;
import com.welnelio.exchange2.im.model.ChatMessage;
import com.welnelio.pim.dao.ContactDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class MessageMenuListener implements View.OnClickListener {
	
	private final TextView contentView;
	private final ChatMessage message;
	
	final ChatAndSmsAdapter adapter;

	MessageMenuListener(ChatAndSmsAdapter adapter, ChatMessage message,
			TextView contentView) {
		super();
		this.adapter = adapter;
		this.message = message;
		this.contentView = contentView;
	}

	@Override
	public void onClick(View v) {
		List<Map<String, String>> menuItems = new ArrayList<Map<String, String>>();
		Map<String, String> menuItem = new HashMap<String, String>();
		menuItem.put("content", "复制");
		menuItem.put("flag", "Copy");
		menuItems.add(menuItem);

		// Resend is offered only for a non-enabled message with status 1 and readFlag 0, the same
		// case in which ChatAndSmsAdapter shows the failure icon.
		if (!message.enabled && message.status == 1
				&& message.readFlag == 0) {
			menuItem = new HashMap<String, String>();
			menuItem.put("content", "重发");
			menuItem.put("flag", "Resend");
			menuItems.add(menuItem);
		}

		menuItem = new HashMap<String, String>();
		menuItem.put("content", "转发");
		menuItem.put("flag", "Forward");
		menuItems.add(menuItem);

		menuItem = new HashMap<String, String>();
		menuItem.put("content", "删除");
		menuItem.put("flag", "Delete");
		menuItems.add(menuItem);

		// Link entries come only from URLSpans already on the displayed text; text that is not a
		// Spannable adds none.
		CharSequence text = contentView.getText();
		if (text instanceof Spannable) {
			int end = text.length();
			Spannable sp = (Spannable) text;
			URLSpan[] urlSpans = sp.getSpans(0, end,
					URLSpan.class);
			for (URLSpan urlSpan : urlSpans) {
				String spanText = urlSpan.getURL();
				if (spanText.startsWith("tel:")) {
					// The part after the first colon is used as the number, e.g. "tel:555" gives
					// "555".
					String[] numbers = spanText.split(":");
					String number = numbers[1];
					menuItem = new HashMap<String, String>();
					menuItem.put("content", "拨打：" + number);
					menuItem.put("flag", "Phone");
					menuItem.put("data", number);
					menuItems.add(menuItem);
					// A ContactDao is created for each phone span to query the app database; Add
					// contact is offered only when the number is not already stored.
					ContactDao contactDao = new ContactDao(
							ExchangeApp.getInstance().getDatabase());
					if (!contactDao.existsPhone(number)) {
						menuItem = new HashMap<String, String>();
						menuItem.put("content", "添加为联系人：" + number);
						menuItem.put("flag", "AddContact");
						menuItem.put("data", number);
						menuItems.add(menuItem);
					}
				}
				// The three prefix checks are separate ifs, but the prefixes exclude each other,
				// so each span adds entries of at most one kind.
				if (spanText.startsWith("http://") || spanText.startsWith("https://")) {
					menuItem = new HashMap<String, String>();
					
					menuItem.put("content", "浏览：" + spanText);
					menuItem.put("flag", "Web");
					menuItem.put("data", spanText);
					menuItems.add(menuItem);
				}
				if (spanText.startsWith("mailto:")) {
					String[] emails = spanText.split(":");
					String email = emails[1];
					menuItem = new HashMap<String, String>();
					menuItem.put("content", "邮件：" + email);
					menuItem.put("flag", "Email");
					menuItem.put("data", spanText);
					menuItems.add(menuItem);
				}
			}
		}

		SimpleAdapter mAdapter = new SimpleAdapter(adapter.context, menuItems,
				android.R.layout.simple_list_item_1, new String[] { "content" },
				new int[] { android.R.id.text1 });
		AlertDialog.Builder builder = new AlertDialog.Builder(adapter.context);
		builder.setTitle("选择操作");
		builder.setAdapter(mAdapter, new MenuItemClickListener(this, menuItems, message));
		AlertDialog alert = builder.create();
		alert.show();
	}
}
