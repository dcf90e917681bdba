/*
 * Holds references to the icon, title, subtitle and checkbox views of one contact row, tied to the
 * owning contacts screen.
 */
package com.welnelio.other;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class ContactViewHolder {
	final MultiChooseExchangeContacts contacts;
	ImageView icon;
	TextView title;
	TextView subtitle;
	CheckBox checkBox;

	ContactViewHolder(final MultiChooseExchangeContacts contacts) {
		this.contacts = contacts;
	}
}
