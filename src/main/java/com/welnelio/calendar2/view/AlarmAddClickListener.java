/*
 * Add-button handler for AlarmView: each click requests one new reminder row preset to a zero
 * interval.
 */
package com.welnelio.calendar2.view;

import android.view.View;

/**
 * 添加一个提醒
 */
class AlarmAddClickListener implements View.OnClickListener {
    final AlarmView alarmView;

    AlarmAddClickListener(AlarmView alarmView) {
        this.alarmView = alarmView;
    }

    @Override
    public void onClick(View v) {
        //默认添加间隔为0的提醒
        alarmView.addAlarmRow(0);
    }
}
