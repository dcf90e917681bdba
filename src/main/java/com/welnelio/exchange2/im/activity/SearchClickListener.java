/*
 * Marks skipNextBack on the multi-choose activity when the search control is clicked, and does
 * nothing else.
 */
package com.welnelio.exchange2.im.activity;

import android.view.View;

class SearchClickListener implements View.OnClickListener {
    final ChatAndSmsMultiChooseContactsActivity activity;

    SearchClickListener(ChatAndSmsMultiChooseContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        try {
            this.activity.skipNextBack = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
