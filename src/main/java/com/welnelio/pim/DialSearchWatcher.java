/*
 * On each change to the dial search text, switches between the call log and search result lists
 * and starts a background search for the new text.
 */
package com.welnelio.pim;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * 搜索输入改变监听类
 */
class DialSearchWatcher implements TextWatcher {
	final Dial2Activity activity;

	DialSearchWatcher(Dial2Activity activity){
		this.activity = activity;
	}
	@Override
	public void afterTextChanged(Editable s) {
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before,int count) {
		//同步
		synchronized(activity) {
			// The text is copied to a String here, so the search thread gets a fixed value even if
			// the input changes again.
			String value = s.toString();
			//清空
			if(s.length() == 0) {
				activity.callLogList.setVisibility(View.VISIBLE);
				activity.callLogList.setVisibility(View.VISIBLE);
				activity.searchList.setVisibility(View.GONE);
				//调整数据显示
				if(activity.callLogAdapter.getCount() > 0) {
					activity.callLogList.setSelection(0);
				}
			} else {
				activity.callLogList.setVisibility(View.GONE);
				activity.callLogList.setVisibility(View.GONE);
				activity.searchList.setVisibility(View.VISIBLE);
			}
			//创建新的数据过滤线程
			new SearchFilterThread(this,"Thread_SearchData_Filter",value).start();
		}
	}
	

}
