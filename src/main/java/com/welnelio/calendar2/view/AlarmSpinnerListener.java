/*
 * Selection handler for each reminder row's spinner. It restyles the selected item's text and maps
 * the picked position to an interval in milliseconds. It then writes that interval into
 * AlarmView.intervals at the row's index, either replacing an existing entry or appending a new
 * one. After each selection the view's change listener receives the updated list.
 */
package com.welnelio.calendar2.view;

import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.welnelio.exchange2.R;

class AlarmSpinnerListener implements AdapterView.OnItemSelectedListener {
    final AlarmView alarmView;

    AlarmSpinnerListener(AlarmView alarmView) {
        this.alarmView = alarmView;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View v, int position,
                               long id) {
        // The row's adapter builds items from android.R.layout.simple_spinner_item, a TextView
        // layout, which the cast relies on.
        TextView textView = (TextView) v;
        textView.setTextColor(alarmView.getResources().getColor(
                R.color.calendar_test_color_agenda_tv));
        textView.setGravity(Gravity.CENTER);

        // Positions outside 0 to 6 leave -1, which AlarmView.setViews skips when rebuilding;
        // position 4, for example, gives 60 * 60 * 1000 = 3,600,000 ms.
        int interval = -1;
        switch (position) {
            case 0:      // 0 分钟
                interval = 0;
                break;
            case 1:      // 5 分钟
                interval = 5 * 60 * 1000;
                break;
            case 2:      // 15 分钟
                interval = 15 * 60 * 1000;
                break;
            case 3:      // 30 分钟
                interval = 30 * 60 * 1000;
                break;
            case 4:      // 1 小时
                interval = 60 * 60 * 1000;
                break;
            case 5:      // 3 小时
                interval = 3 * 60 * 60 * 1000;
                break;
            case 6:      // 1 day
                interval = 24 * 60 * 60 * 1000;
                break;
            default:
                break;
        }

        // The spinner's parent is taken as the row view, so its index among alarmLayout's children
        // is the row index.
        View parentLayout = (View) parent.getParent();
        int index = alarmView.alarmLayout.indexOfChild(parentLayout);

        //当修改一个被选下拉框的时候此时list的size应该是原先的size，该if为true
        //当新添加一个布局用于提醒且使用默认选项时，if不成立
        if (index < alarmView.intervals.size()
                && alarmView.intervals.size() > 0) {
            alarmView.intervals.set(index, interval);
        } else {
            alarmView.intervals.add(Integer.valueOf(interval));
        }
        alarmView.notifyAlarmChanged();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
