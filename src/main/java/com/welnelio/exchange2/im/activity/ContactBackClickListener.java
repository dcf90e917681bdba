/*
 * Forwards taps on the back control of the multi-choose contacts screen to handleBack, logging any
 * exception it throws.
 */
package com.welnelio.exchange2.im.activity;

import android.view.View;

class ContactBackClickListener implements View.OnClickListener {
    final ChatAndSmsMultiChooseContactsActivity activity;

    ContactBackClickListener(ChatAndSmsMultiChooseContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        try {
            this.activity.handleBack();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
