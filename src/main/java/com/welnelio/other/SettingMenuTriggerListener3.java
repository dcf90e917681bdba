/*
 * Displays the clicked view's context menu as soon as the view is clicked.
 */
package com.welnelio.other;

import android.view.View;

class SettingMenuTriggerListener3 implements View.OnClickListener {
    final SettingActivity activity;

    SettingMenuTriggerListener3(SettingActivity settingActivity) {
        this.activity = settingActivity;
    }

    @Override
    public void onClick(View v) {
        v.showContextMenu();
    }
}
