/*
 * Caches a send row's avatar, name, number and delete button views so SendAdapter.getView can
 * reuse them for recycled rows.
 */
package com.welnelio.exchange2.im.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 发送界面的Holder界面
 */
public class SendHolder {

	final SendAdapter adapter;
	public ImageView avatar;
	public TextView name;
	public TextView number;
	public Button deleteButton;

	public SendHolder(SendAdapter adapter) {
		this.adapter = adapter;
	}

}
