/*
 * Closes the SyncShowActivity it was built with whenever the clicked view fires, by calling finish
 * on that activity.
 */
package com.welnelio.exchange2;

import android.view.View;

/**
 * 点击后关闭当前界面
 * 
 */
class CloseSyncShowListener implements View.OnClickListener {
    final SyncShowActivity activity;

    CloseSyncShowListener(SyncShowActivity tmpActivity) {
        activity = tmpActivity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }

}
