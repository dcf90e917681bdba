/*
 * On a plain click, opens the context menu registered for the clicked view.
 */
package com.welnelio.other;

import android.view.View;

class SettingMenuTriggerListener2 implements View.OnClickListener {
    final SettingActivity activity;

    SettingMenuTriggerListener2(SettingActivity settingActivity) {
        this.activity = settingActivity;
    }

    @Override
    public void onClick(View v) {
        v.showContextMenu();
    }
}
