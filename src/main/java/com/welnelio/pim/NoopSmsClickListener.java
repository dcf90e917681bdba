/*
 * Click listener for send-SMS areas whose number fails the mobile check. It takes the click and
 * does nothing, so no chat opens.
 */
package com.welnelio.pim;

import android.view.View;

//------------------------------自义定Adaper生成对象
//自动忽略该Item点击事件
class NoopSmsClickListener implements View.OnClickListener {
	final CallLogDetailAdapter adapter;

	NoopSmsClickListener(CallLogDetailAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View view) {
		return;
	}
}
