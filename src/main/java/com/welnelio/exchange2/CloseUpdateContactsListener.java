/*
 * Finishes the UpdateContactsActivity it holds when the attached view is clicked, so a tap closes
 * the update-contacts screen.
 */
package com.welnelio.exchange2;

import android.view.View;

/**
 * 关闭更新联系人窗口
 * 
 */
class CloseUpdateContactsListener implements View.OnClickListener {
    final UpdateContactsActivity activity;

    CloseUpdateContactsListener(UpdateContactsActivity tmpActivity) {
        activity = tmpActivity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }

}
