/*
 * Click handler that closes the invitee detail screen by finishing its activity.
 */
package com.welnelio.calendar2.activity;

import android.view.View;

class DetailCloseListener implements View.OnClickListener {
    final InviteeDetailActivity activity;

    public DetailCloseListener(InviteeDetailActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.finish();
    }
}
