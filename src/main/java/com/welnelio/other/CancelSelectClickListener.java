/*
 * Click handler that finishes the MultiChooseContacts activity; unlike the confirm handler, it
 * sets no result of its own.
 */
package com.welnelio.other;

import android.view.View;

class CancelSelectClickListener implements View.OnClickListener {
    final MultiChooseContacts activity;

    CancelSelectClickListener(MultiChooseContacts activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // 结束当前活动
        activity.finish();
    }
}
