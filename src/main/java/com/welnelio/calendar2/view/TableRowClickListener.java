/*
 * Forwards clicks on TableView text rows to the table's OnRowClickListener as a row index.
 */
package com.welnelio.calendar2.view;

import android.view.View;

/**
 * 表格控件行点击监听事件
 */
class TableRowClickListener implements View.OnClickListener {
    final TableView tableView;

    TableRowClickListener(TableView tableView) {
        this.tableView = tableView;
    }

    @Override
    public void onClick(View v) {
        if (tableView.clickListener != null) {
            // The tag is the Integer index set in bindTextRow; with no listener set, clicks are
            // ignored.
            tableView.clickListener.onRowClick((Integer) v.getTag());
        }
    }
}
