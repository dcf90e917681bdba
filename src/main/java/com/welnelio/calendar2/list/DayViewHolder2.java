/*
 * Holds the view references for one calendar day cell: its layout, month-event flag, date text,
 * lunar text and a mark icon.
 */
package com.welnelio.calendar2.list;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class DayViewHolder2 {
	// 日历部分的布局文件
	RelativeLayout contentLayout;

	// 显示月事件标志
	ImageView monthFlag;
	// 显示当天日期
	TextView dayText;

	// 显示农历信息
	TextView lunarText;

	ImageView markIcon;

}
