/*
 * Holds one contact row's image, name, secondary text and checkbox views, so ContactListAdapter
 * can rebind recycled rows without repeating view lookups.
 */
package com.welnelio.calendar2.activity;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class ContactViewHolder {
    final MultiChooseCalendarContacts contactsChooser;

    ContactViewHolder(MultiChooseCalendarContacts contactsChooser) {
        this.contactsChooser = contactsChooser;
    }

    ImageView image;
    TextView contactName;
    TextView contactCount;
    CheckBox checkBox;
}
