/*
 * Keeps the child views of one call-log detail row so that CallLogDetailAdapter can rebind a
 * recycled row without looking them up again. The adapter stores it as the row's tag.
 */
package com.welnelio.pim;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

//------------------------------自义定Adaper生成对象
class CallLogItemHolder {
	ImageView iconView;// 图标
	TextView operateView;// 操作描述
	TextView numberView;// 号码
	TextView deptView;// 部门结构

	LinearLayout dividerLayout;
	LinearLayout sendSmsLayout;
	final CallLogDetailActivity activity;

	CallLogItemHolder(CallLogDetailActivity activity) {
		this.activity=activity;
	}
}
