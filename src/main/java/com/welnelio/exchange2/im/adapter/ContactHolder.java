/*
 * Caches one contact row's avatar, name, number and checkbox views so ContactAdapter.getView can
 * skip findViewById on recycled rows.
 */
package com.welnelio.exchange2.im.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public class ContactHolder {

	final ContactAdapter adapter;
	public ImageView avatar;
	public TextView name;
	public TextView number;
	public CheckBox checkBox;

	public ContactHolder(ContactAdapter adapter) {
		this.adapter = adapter;
	}

}
