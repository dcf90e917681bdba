/*
 * Click listener that closes the ContactsDetailsActivity it was built with, whichever view was
 * clicked.
 */
package com.welnelio.exchange2;

import android.view.View;

class ContactsDetailsFinishListener implements View.OnClickListener {
    final ContactsDetailsActivity activity;

    ContactsDetailsFinishListener(ContactsDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
