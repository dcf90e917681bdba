package com.welnelio.calendar2.view;

import java.util.List;

/**
 * AlarmView 提醒时间改变监听事件
 */

public interface OnAlarmChangedListener {
    /**
     * 提醒时间改变
     * @param intervals 提醒时间集合
     */
    public void onAlarmsChanged(List intervals);
}
