/*
 * Forwards taps on the finish button of the multi-choose screen to sendSelection, logging any
 * exception.
 */
package com.welnelio.exchange2.im.activity;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    final ChatAndSmsMultiChooseContactsActivity activity;

    FinishClickListener(ChatAndSmsMultiChooseContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        try {
            this.activity.sendSelection();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
