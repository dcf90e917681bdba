/*
 * Forwards a click on the view it is attached to to the chooser's onButtonClick, passing that view
 * along.
 */
package com.welnelio.calendar2.activity;

import android.view.View;

class ContactsChooseListener implements View.OnClickListener {
    final MultiChooseCalendarContacts contactsChooser;

    public ContactsChooseListener(MultiChooseCalendarContacts contactsChooser) {
        this.contactsChooser = contactsChooser;
    }

    public void onClick(View view) {
        this.contactsChooser.onButtonClick(view);
    }

}
