/*
 * Opens the correction dialog for adding a new contact, passing -1 as the first argument along
 * with the new-contacts title string.
 */
package com.welnelio.exchange2;

import android.view.View;

class NewContactClickListener implements View.OnClickListener {
    final ContactsListActivity activity;

    NewContactClickListener(ContactsListActivity contactsListActivity) {
        this.activity = contactsListActivity;
    }

    @Override
    public void onClick(View v) {
        activity.showRecoveryDialog(-1,
                activity.getString(R.string.exchange_list_new_contacts));
    }
}
