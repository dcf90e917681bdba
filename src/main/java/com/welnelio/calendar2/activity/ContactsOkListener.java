/*
 * Confirm-button handler for the contact chooser: when bindData is non-empty and its BindType is
 * not 1000, it starts the data load; otherwise it just finishes the chooser.
 */
package com.welnelio.calendar2.activity;

import android.view.View;

class ContactsOkListener implements View.OnClickListener {
    final MultiChooseCalendarContacts contactsChooser;

    public ContactsOkListener(MultiChooseCalendarContacts contactsChooser) {
        this.contactsChooser = contactsChooser;
    }

    public void onClick(View view) {
        // An empty bindData means nothing is bound, so there is nothing to load.
        if (this.contactsChooser.bindData.size() > 0) {
            // BindType 1000 needs no contact loading
            if (Integer.valueOf(
                    String.valueOf(this.contactsChooser.bindData.get("BindType")))
                    .intValue() != 1000) {
                this.contactsChooser.startDataLoad();
            } else {
                this.contactsChooser.finish();
            }
        } else {
            this.contactsChooser.finish();
        }
    }

}
