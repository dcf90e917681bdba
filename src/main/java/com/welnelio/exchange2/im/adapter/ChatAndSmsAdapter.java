/*
 * Binds a LinkedList of ChatMessage objects to list rows for a screen that mixes SMS and chat
 * messages. Each message falls into one of four view types based on its enabled flag, with type
 * deciding when it is enabled and status when it is not. Types 0 and 2 use the chatandsmsa layout,
 * which the code styles as received; types 1 and 3 use chatandsmsb, styled as sent. getView
 * inflates or recycles a row, sets its background and send-status icon, and attaches a
 * MessageMenuListener to the content area so tapping a bubble opens the action menu. The list is
 * held by reference and can be swapped with setItems, and getCount treats a null list as empty.
 */
package com.welnelio.exchange2.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnelio.exchange2.R;
import com.welnelio.exchange2.im.model.ChatMessage;
import com.welnelio.util.TimeFormatUtils;

import java.util.LinkedList;

@SuppressWarnings("unused")
public class ChatAndSmsAdapter extends BaseAdapter {

	Context context;
	private LayoutInflater inflater;
	/**
	 * Raw list whose elements are cast to ChatMessage on every read, so any other element type
	 * throws ClassCastException in getMessage and is only printed inside getView.
	 */
	private LinkedList items;

	public ChatAndSmsAdapter(Context context, LinkedList items) {
		super();
		this.context = context;
		this.items = items;
		inflater = LayoutInflater.from(this.context);
	}

	public ChatMessage getMessage(int position) {
		return (ChatMessage) items.get(position);
	}

	public LinkedList getItems() {
		return items;
	}

	/**
	 * Only the reference is replaced; the list view shows the new items only after
	 * notifyDataSetChanged is called.
	 */
	public void setItems(LinkedList items) {
		this.items = items;
	}
	
	@Override
	public boolean areAllItemsEnabled() {
		return false;// 设置true时，所有ITEM都可点击，设置false，都不可点击
	}

	@Override
	public boolean isEnabled(int position) {
		// Rows never take list clicks themselves; taps are handled by the listener that getView
		// sets on each row's content layout.
		return false;
	}
	
	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return getMessage(position);
	}

	@Override
	public long getItemId(int position) {
		return getMessage(position).enabled ? getMessage(position).threadId
				: getMessage(position).date;
	}

	@Override
	public int getItemViewType(int position) {
		ChatMessage msg = (ChatMessage) items.get(position);

		// Example: an enabled message with type 1 gives 0 and with type 2 gives 1; a non-enabled
		// message with status 0 gives 2 and with status 1 gives 3. Every value returned must stay
		// below getViewTypeCount.
		if (msg.enabled) {
			if (msg.type == 1) {
				return 0;
			} else {
				return 1;
			}
		} else {
			if (msg.status == 0) {
				return 2;
			} else {
				return 3;
			}
		}
	}

	@Override
	public int getViewTypeCount() {
		// Must equal the number of distinct values getItemViewType can return, because the list
		// sizes its recycling pools from this count.
		return 4;
	}

	@Override
	public View getView(int position, View convertview, ViewGroup parent) {
		View view = convertview;
		try {
			ChatMessage message = (ChatMessage) items.get(position);
			LinearLayout layout_content;// 消息内容布局
			TextView tvinfo;// 消息内容
			LinearLayout layout_time;// 时间布局
			LinearLayout layout_status;// 发送状态布局
			ImageView img_status;// 发送状态图标
			TextView tvtime;// 时间文字
			int layoutid;// 显示消息哪个布局，收和发布局不同

			// 判断是否是第一次被调用
			if (view == null) {
				// Same branching as getItemViewType, folded into two layouts: types 0 and 2
				// inflate chatandsmsa, types 1 and 3 inflate chatandsmsb.
				if (message.enabled) {
					layoutid = message.type == 1 ? R.layout.chatandsmsa
							: R.layout.chatandsmsb;
				} else {
					layoutid = message.status == 0 ? R.layout.chatandsmsa
							: R.layout.chatandsmsb;
				}
				view = inflater.inflate(layoutid, null);
				layout_content = (LinearLayout) view
						.findViewById(R.id.chatandsms_layout_content);
				tvinfo = (TextView) view.findViewById(R.id.chatandsms_tvInfo);
				layout_time = (LinearLayout) view
						.findViewById(R.id.chatandsms_layout_time);
				layout_status = (LinearLayout) view
						.findViewById(R.id.chatandsms_layout_status_send);
				img_status = (ImageView) view
						.findViewById(R.id.chatandsms_img_status_send);
				tvtime = (TextView) view.findViewById(R.id.chatandsms_tvTime);

				// Child views are cached on the row under resource-id keys so a recycled row skips
				// findViewById; the layout id is cached too because the styling below branches on
				// it.
				view.setTag(R.id.chatandsms_tag_layoutid, layoutid);
				view.setTag(R.id.chatandsms_tag_layout_msg, layout_content);
				view.setTag(R.id.chatandsms_tag_tv_msg, tvinfo);
				view.setTag(R.id.chatandsms_tag_layout_time, layout_time);
				view.setTag(R.id.chatandsms_tag_layout_status_send,
						layout_status);
				view.setTag(R.id.chatandsms_tag_img_status_send, img_status);
				view.setTag(R.id.chatandsms_tag_tv_time, tvtime);
			} else {
				// The list recycles a row only within its own view type, and each type maps to one
				// layout, so the cached layout id and children match this message.
				layoutid = (Integer) view
						.getTag(R.id.chatandsms_tag_layoutid);
				layout_content = (LinearLayout) view
						.getTag(R.id.chatandsms_tag_layout_msg);
				tvinfo = (TextView) view.getTag(R.id.chatandsms_tag_tv_msg);
				layout_time = (LinearLayout) view
						.getTag(R.id.chatandsms_tag_layout_time);
				layout_status = (LinearLayout) view
						.getTag(R.id.chatandsms_tag_layout_status_send);
				img_status = (ImageView) view
						.getTag(R.id.chatandsms_tag_img_status_send);
				tvtime = (TextView) view.getTag(R.id.chatandsms_tag_tv_time);
			}

			// 根据发送和接收布局分别给不同的属性赋值
			if (layoutid == R.layout.chatandsmsa) {
				if (message.enabled) {
					layout_content
							.setBackgroundResource(R.drawable.chatandsms_received_sms);
				} else {
					layout_content
							.setBackgroundResource(R.drawable.chatandsms_received_chat);
				}
			} else {
				if (message.enabled) {
					layout_content
							.setBackgroundResource(R.drawable.chatandsms_sent_sms);
				} else {
					layout_content
							.setBackgroundResource(R.drawable.chatandsms_sent_chat);
					// 发送的聊天消息需要显示发送状态
					if (message.status == 1) {
						// readFlag picks the icon: 0 shows the failure icon, 1 the sent icon, and
						// any other value the success icon.
						if (message.readFlag == 0) {
							img_status
									.setImageResource(R.drawable.ic_chatandsms_status_send_fail);
						} else if (message.readFlag == 1) {
							img_status
									.setImageResource(R.drawable.ic_chatandsms_status_send_sended);
						} else {
							img_status
									.setImageResource(R.drawable.ic_chatandsms_status_send_successed);
						}
						layout_status.setVisibility(View.VISIBLE);
					} else {
						// Hidden explicitly because a recycled row of this type may still show the
						// status area from an earlier message.
						layout_status.setVisibility(View.GONE);
					}
				}
			}
			// Text, time, time visibility and the click listener are set on every call so a
			// recycled row never keeps an earlier message's content or menu.
			tvinfo.setText(message.note);
			tvtime.setText(TimeFormatUtils.formatHourMinute(context, message.timestamp));
			// lockState is passed straight to setVisibility, so it has to hold View.VISIBLE,
			// View.INVISIBLE or View.GONE.
			layout_time.setVisibility(message.lockState);

			// 各种绑定事件
			layout_content.setOnClickListener(new MessageMenuListener(this,
					message, tvinfo));

			return view;
		} catch (Exception e) {
			// After a failure the method returns whatever view was assigned so far, which is null
			// if the failure came before inflation.
			e.printStackTrace();
		}
		return view;
	}

}
