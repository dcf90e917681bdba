/*
 * Turns the contacts sync notice setting on or off on each click. It saves the new value, swaps
 * the switch image and asks the contacts upgrade handler to reschedule.
 */
package com.welnelio.other;

import android.view.View;

import com.welnelio.exchange2.R;
import com.welnelio.exchange2.dao.ConfigKey;
import com.welnelio.exchange2.sync.ContactsUpgradeHandler;

/**
 * 通讯录更新提醒的开关监听器
 */
class SyncNoticeToggleListener implements View.OnClickListener {
    final SettingActivity activity;

    SyncNoticeToggleListener(SettingActivity settingActivity) {
        this.activity = settingActivity;
    }

    @Override
    public void onClick(View v) {
        // The flag is flipped first so the saved text, switch image and reschedule all see the new
        // state. It is saved as true or false text.
        this.activity.syncNoticeEnabled = !this.activity.syncNoticeEnabled;
        this.activity.preferences.setValue(ConfigKey.SyncNotice, String.valueOf(
                this.activity.syncNoticeEnabled));
        this.activity.syncNoticeImage.setImageResource(this.activity.syncNoticeEnabled ?
                R.drawable.switch_on : R.drawable.switch_off);
        ContactsUpgradeHandler.getInstance().reschedule();
    }
}
