/*
 * Wraps a 300-pixel-wide drop-down PopupWindow with two choices; a click on either is handed, as
 * its View, to the listener from setListener, so the receiver tells the choices apart by the
 * view's id. show anchors it below a view and dismiss closes it.
 */
package com.welnelio.exchange2.im.cache;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.welnelio.exchange2.R;

public class ChannelPopup implements View.OnClickListener {
	
	private Context context;
	private PopupWindow popup;
	private OnChannelSelectedListener listener;
	
	public ChannelPopup(Context context) {
	    this.context = context;
		final View root = LayoutInflater.from(this.context).inflate(
				R.layout.popup_contact_channel, null);
		root.findViewById(R.id.popup_contact_channel_choice)
		        .setOnClickListener(this);
		root.findViewById(R.id.popup_contact_channel_manual)
				.setOnClickListener(this);
		popup = new PopupWindow(root, 300, LinearLayout.LayoutParams.WRAP_CONTENT);
		popup.setBackgroundDrawable(new ColorDrawable(0));
	}
	
	public void dismiss() {
		popup.dismiss();
	}
	
	public void show(View anchor) {
		popup.showAsDropDown(anchor, 0, 0);
		// These flags are set after showAsDropDown, so the update call below is what applies them
		// to the window already showing.
		popup.setFocusable(true);
		popup.setTouchable(true);
		popup.setOutsideTouchable(true);
		popup.update();
	}
	
	public void setListener (OnChannelSelectedListener l) {
	    this.listener = l;
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
		    listener.onChannelSelected(v);
		}
	}
}
