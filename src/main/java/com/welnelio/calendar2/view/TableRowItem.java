/*
 * Row contract for TableView; isClickable decides whether a row reports clicks.
 */
package com.welnelio.calendar2.view;

/**
 * 表格控件单个cell实体
 */

public interface TableRowItem {
    public boolean isClickable();
}
