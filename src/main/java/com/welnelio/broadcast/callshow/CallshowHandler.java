/*
 * Handles the auto-hide message 1 that CallshowFloatWindow.show posts with a delay and hides the
 * card when it arrives; other codes are ignored.
 */
package com.welnelio.broadcast.callshow;

import android.os.Handler;
import android.os.Message;

/**
 * 来电秀消息处理类
 */
class CallshowHandler extends Handler {

	final CallshowFloatWindow callshow;

	CallshowHandler(CallshowFloatWindow callshow) {
		this.callshow = callshow;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			callshow.hide();
			break;
		}
	}
}
