/*
 * Clears the search box when a finger lifts within 38 pixels of its right edge and the box holds
 * text.
 */
package com.welnelio.exchange2.im.activity;

import android.text.InputType;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

/**
 * 通讯录搜索框触摸事件监听器
 * 
 */
class ClearTextTouchListener implements View.OnTouchListener {
	
	final ChatAndSmsSendActivity activity;
	
	/**
	 * 构造
	 */
	ClearTextTouchListener(ChatAndSmsSendActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * 触摸事件处理方法
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		boolean ret = false;
		switch (event.getAction()) {
		// 手指松开
			case MotionEvent.ACTION_UP:
				
				int point = (int)event.getX();
				// 在点击了删除搜索框内容时，让弹出输入法
				if (point > view.getWidth() - 38) {
					CharSequence contentString = activity.searchEdit
							.getText()
							.toString();
					if (!TextUtils.isEmpty(contentString)) {
						activity.searchEdit.setText("");
						int inputType = activity.searchEdit.getInputType();
						// The event is replayed while the input type is briefly TYPE_NULL, then
						// the saved type is put back so later typing works as before.
						activity.searchEdit.setInputType(InputType.TYPE_NULL);
						activity.searchEdit.onTouchEvent(event);
						// 这一句一定要加
						activity.searchEdit.setInputType(inputType);
						// Only an actual clear consumes the event; otherwise false lets the
						// EditText handle the touch normally.
						ret = true;
					}
				}
				break;
			
			default:
				break;
		}
		return ret;
	}
}
