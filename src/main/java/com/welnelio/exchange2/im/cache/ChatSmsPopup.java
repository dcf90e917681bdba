/*
 * Builds one ListView popup in the constructor and reuses it. Callers fill the public items list,
 * set a listener and call show, which refreshes the adapter before dropping the popup below the
 * anchor. A row click passes only its position, so the listener has to index the same list.
 */
package com.welnelio.exchange2.im.cache;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.welnelio.exchange2.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Drop-down list of other recent conversations (Channel items) for the chat screen's "change
 * person" button. Picking a row tells the listener its position and closes the popup.
 */
public class ChatSmsPopup implements AdapterView.OnItemClickListener {

	public List items = new ArrayList();
	final LayoutInflater inflater;
	final Context context;
	private PopupWindow popup;
	private ChannelAdapter adapter;
	private OnIndexSelectedListener listener;

	public ChatSmsPopup(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		ListView list = (ListView) inflater.inflate(R.layout.popup_chatandsms, null);
		adapter = new ChannelAdapter(this);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		popup = new PopupWindow(list, 300, LinearLayout.LayoutParams.WRAP_CONTENT);
		// A background drawable, here a transparent one, is needed for touches outside the popup
		// to dismiss it.
		popup.setBackgroundDrawable(new ColorDrawable(0));
	}

	public void setItemListener(OnIndexSelectedListener l) {
		this.listener = l;
	}

	public void show(View anchor) {
		adapter.notifyDataSetChanged();
		popup.showAsDropDown(anchor, 0, 0);
		// These flags are set after showAsDropDown, so update() is called to apply them to the
		// window that is already open.
		popup.setFocusable(true);
		popup.setTouchable(true);
		popup.setOutsideTouchable(true);
		popup.update();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (listener != null) {
			listener.onIndexSelected(position);
		}
		popup.dismiss();
	}
}
