/*
 * Closes the contacts list activity on click without playing an exit animation.
 */
package com.welnelio.exchange2;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final ContactsListActivity activity;

    CloseClickListener(ContactsListActivity contactsListActivity) {
        this.activity = contactsListActivity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
        // Zero resource ids disable both transitions; the call follows finish so it applies to
        // this exit.
        activity.overridePendingTransition(0, 0);
    }
}
