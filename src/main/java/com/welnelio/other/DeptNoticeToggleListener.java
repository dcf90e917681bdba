/*
 * Turns the department notice setting on or off on each click. It saves the new value, swaps the
 * switch image and asks the department upgrade handler to reschedule.
 */
package com.welnelio.other;

import android.view.View;

import com.welnelio.exchange2.R;
import com.welnelio.exchange2.dao.ConfigKey;
import com.welnelio.exchange2.sync.DeptUpgradeHandler;

/**
 * 部门通讯录更新提醒的开关监听器
 */
class DeptNoticeToggleListener implements View.OnClickListener {
    final SettingActivity activity;

    DeptNoticeToggleListener(SettingActivity settingActivity) {
        this.activity = settingActivity;
    }

    @Override
    public void onClick(View v) {
        // The flag is flipped first so the saved value, the image and the reschedule all use the
        // new state. It is saved as the text true or false.
        this.activity.deptNoticeEnabled = !this.activity.deptNoticeEnabled;
        this.activity.preferences.setValue(ConfigKey.DeptNotice, String.valueOf(
                this.activity.deptNoticeEnabled));
        this.activity.deptNoticeImage.setImageResource(this.activity.deptNoticeEnabled ?
                R.drawable.switch_on : R.drawable.switch_off);
        DeptUpgradeHandler.getInstance().reschedule();
    }
}
