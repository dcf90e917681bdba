/*
 * Click handler that does nothing. It is set on the SMS areas of numbers that are not valid
 * mobiles so those areas stay inert.
 */
package com.welnelio.exchange2;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {
    final ContactsAdapter adapter;

    NoOpClickListener(ContactsAdapter contactsAdapter) {
        this.adapter = contactsAdapter;
    }

    @Override
    public void onClick(View v) {
    }
}
