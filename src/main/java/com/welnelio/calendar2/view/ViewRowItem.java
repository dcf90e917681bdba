/*
 * TableView row whose content is a caller-supplied view, placed into the row layout when rendered.
 */
package com.welnelio.calendar2.view;

import android.view.View;

/**
 * 表格控件用于通过ViewGroup定制行
 */
public class ViewRowItem implements TableRowItem {
    private View view;
    /**
     * No member here changes this, so every ViewRowItem reports itself clickable.
     */
    private boolean clickable = true;

    public ViewRowItem(View view) {
        this.view = view;
    }

    @Override
    public boolean isClickable() {
        return clickable;
    }

    public View getView() {
        return view;
    }
}
