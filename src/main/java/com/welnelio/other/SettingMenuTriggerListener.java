/*
 * Shows the clicked view's registered context menu on a plain click, without needing a long press.
 */
package com.welnelio.other;

import android.view.View;

class SettingMenuTriggerListener implements View.OnClickListener {
    final SettingActivity activity;

    SettingMenuTriggerListener(SettingActivity settingActivity) {
        this.activity = settingActivity;
    }

    @Override
    public void onClick(View v) {
        v.showContextMenu();
    }
}
