package com.welnelio.calendar2.view;

/**
 * Receives the index of the row, in the order rows were added.
 */
public interface OnRowClickListener {
    /**
     * 点击行的时候调用
     *
     * @param index 点击行的下标值
     */
    public void onRowClick(int index);
}
