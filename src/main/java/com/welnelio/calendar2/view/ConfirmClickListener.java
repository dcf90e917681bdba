/*
 * OK-button handler that closes ChangeDateDialog and delivers its current start and end dates to
 * the subclass.
 */
package com.welnelio.calendar2.view;

import android.view.View;

/**
 * 更改日期对话框确认点击事件
 */
class ConfirmClickListener implements View.OnClickListener {
    final ChangeDateDialog dialog;

    ConfirmClickListener(ChangeDateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // 传递开始和结束日期
        dialog.dismiss();
        // The fields still hold the dates after dismiss, so the callback receives the last range
        // shown.
        dialog.onDatesChanged(dialog.startDate, dialog.endDate);
    }
}
