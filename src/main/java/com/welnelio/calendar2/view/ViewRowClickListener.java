/*
 * Forwards clicks on TableView custom-view rows to the table's OnRowClickListener as a row index.
 */
package com.welnelio.calendar2.view;

import android.view.View;

/**
 * 表格控件行点击监听事件
 */
class ViewRowClickListener implements View.OnClickListener {
    final TableView tableView;

    ViewRowClickListener(TableView tableView) {
        this.tableView = tableView;
    }

    @Override
    public void onClick(View v) {
        if (tableView.clickListener != null) {
            // The tag is the Integer index bindViewRow set on the inner row layout; with no
            // listener set, clicks are ignored.
            tableView.clickListener.onRowClick((Integer) v.getTag());
        }
    }
}
