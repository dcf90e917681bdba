/*
 * GridView set up as a seven-column month grid with one-pixel spacing and the calendar background
 * color. Its left padding centers the columns in the screen width.
 */
package com.welnelio.calendar2.view;

import android.app.Activity;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.welnelio.exchange2.R;

/**
 * 自定义GridView 用于展示日历表格
 */
public class CalendarGridView extends GridView {
    private Context context;

    public CalendarGridView(Context context) {
        super(context);
        this.context = context;
        initGrid();
    }

    private void initGrid() {
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setNumColumns(7);
        setGravity(Gravity.CENTER_VERTICAL);
        setVerticalSpacing(1);
        setHorizontalSpacing(1);
        setBackgroundColor(getResources().getColor(R.color.calendar_background));

        // The cast requires the context to be an Activity, or construction throws
        // ClassCastException.
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        int w = display.getWidth() / 7;
        // Half of the width left over after seven equal columns: a width of 1080 gives w = 154,
        // 154 * 7 = 1078, so the padding is (1080 - 1078) / 2 = 1.
        int leftPadding = (display.getWidth() - (w * 7)) / 2;
        setPadding(leftPadding, 0, 0, 0);
    }
}
