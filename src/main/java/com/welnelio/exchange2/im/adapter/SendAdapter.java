/*
 * Binds the recipients already chosen on the group send screen of ChatAndSmsSendActivity, one row
 * per Contact with a delete button. getView highlights the activity's search text in the name and
 * shows an icon by category and kind. It also appends a tip saying whether the contact supports
 * chat and SMS or only SMS. Each delete button gets a SendDeleteListener for its position, which
 * edits the selection maps held here and asks the activity to refresh.
 */
package com.welnelio.exchange2.im.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnelio.exchange2.R;
import com.welnelio.exchange2.im.activity.ChatAndSmsSendActivity;
import com.welnelio.exchange2.im.model.Contact;
import com.welnelio.util.ContactUtils;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 群发界面的选择联系人列表适配器
 */
public class SendAdapter extends BaseAdapter {

	private Context context;
	ChatAndSmsSendActivity activity;

	private List items;
	/**
	 * Static, so every adapter instance and every SendDeleteListener share these maps; each
	 * construction points them at the newest activity's maps.
	 */
	static Map selectedDepartments;
	static Map selectedContacts;

	private LayoutInflater inflater;

	public SendAdapter(Context context, List items) {
		this.context = context;
		// The cast requires the context to be a ChatAndSmsSendActivity.
		this.activity = (ChatAndSmsSendActivity) this.context;
		this.items = items;
		selectedDepartments = activity.selectedDepts;
		selectedContacts = activity.selectedContacts;
		this.inflater = LayoutInflater.from(this.context);
	}

	public Contact getContact(int p) {
		return (Contact) items.get(p);
	}

	/**
	 * Only swaps the reference; the caller must call notifyDataSetChanged for the list to redraw.
	 */
	public void setItems(List items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int p) {
		return getContact(p);
	}

	@Override
	public long getItemId(int p) {
		return p;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int p, View v, ViewGroup vg) {
		SendHolder holder;
		try {
			Contact c = (Contact) items.get(p);
			if (null == v) {
				v = inflater.inflate(R.layout.chatandsms_send_item, null);
				holder = new SendHolder(this);
				holder.avatar = (ImageView) v
						.findViewById(R.id.chatandsms_item_img_head);
				holder.name = (TextView) v
						.findViewById(R.id.chatandsms_item_tv_name);
				holder.number = (TextView) v
						.findViewById(R.id.chatandsms_item_tv_number);
				holder.deleteButton = (Button) v
						.findViewById(R.id.chatandsms_item_btn_delete);
				v.setTag(holder);
			} else {
				holder = (SendHolder) v.getTag();
			}
			
			String key = activity.searchEdit.getText().toString().toLowerCase(Locale.getDefault());
			if (!TextUtils.isEmpty(key)) {
				if (c.sortKey.toLowerCase(Locale.getDefault()).contains(key)) { // 显示拼音
					int start = c.sortKey.toLowerCase(Locale.getDefault()).indexOf(key);
					int end = start + key.length();
					holder.name.setText(ContactUtils.highlightRange(c.name, start, end));
				} else if (c.name.contains(key)) { // 显示中文名称
					int start = c.name.indexOf(key);
					int end = start + key.length();
					holder.name.setText(ContactUtils.highlightRange(c.name, start, end));
				} else {
					holder.name.setText(c.name);
				}
			} else {
				holder.name.setText(c.name);
			}
			
			Resources res = context.getResources();
			// Category 1 gets the _ex icons and the green-highlighted chat-and-SMS tip; every
			// other category gets the plain icons and the SMS-only tip, and in both cases kind 0
			// picks the man icon.
			if (c.category == 1) {
				if (c.kind == 0) {
					holder.avatar.setImageDrawable(res
							.getDrawable(R.drawable.z_ic_list_man_ex));
				} else {
					holder.avatar.setImageDrawable(res
							.getDrawable(R.drawable.z_ic_list_woman_ex));
				}
				String tips = context.getString(R.string.chat_selected_support_chatandsms_tips);
				// The tip is joined to the address with a space and then highlighted inside that
				// joined string.
				holder.number.setText(ContactUtils
						.highlightKeywordGreen(c.address + " " + tips, tips));
			} else {
				if (c.kind == 0) {
					holder.avatar.setImageDrawable(res
							.getDrawable(R.drawable.z_ic_list_man));
				} else {
					holder.avatar.setImageDrawable(res
							.getDrawable(R.drawable.z_ic_list_woman));
				}
				String tips = context.getString(R.string.chat_selected_support_sms_tips);
				holder.number.setText(ContactUtils
						.highlightKeyword(c.address + " " + tips, tips));
			}

			// Rebound on every bind so that a recycled row deletes its current position, not an
			// earlier one.
			holder.deleteButton.setOnClickListener(new SendDeleteListener(this,
					p));

		} catch (Exception e) {
			// On failure the view is still returned, possibly only partly bound.
			e.printStackTrace();
		}

		return v;
	}
}
