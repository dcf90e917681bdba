/*
 * Starts a sync from the contact details screen after checking the network. With no network it
 * shows the unlink error and does nothing else.
 */
package com.welnelio.exchange2;

import android.view.View;

class SyncClickListener implements View.OnClickListener {
    final ContactsDetailsActivity activity;

    SyncClickListener(ContactsDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // 判断是否可以联网
        if (!activity.permissionHelper.isNetworkAvailable()) {
            activity.showToast(activity.getString(R.string.network_error_unlink));
            return;
        }

        new CheckLoginTimeTask(activity).execute(new String[0]);
    }
}
