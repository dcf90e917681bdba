/*
 * Takes the result messages of PersonListLoadTask from the activity's handler and updates the
 * exchange screen.
 */
package com.welnelio.assistant.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.welnelio.exchange2.R;

/**
 * PersonListLoadTask 的结果：成功时显示总机列表，失败时提示错误信息
 */
class ExchangeListHandler implements Handler.Callback {
	final AssistantExchangeListActivity activity;

	ExchangeListHandler(AssistantExchangeListActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case PersonListLoadTask.LOAD_OK:
			// A fresh adapter is set so the list view redraws from the refilled exchanges.
			activity.adapter = new ExchangeListAdapter(activity);
			activity.listView.setAdapter(activity.adapter);
			return true;
		case PersonListLoadTask.LOAD_FAILED:
			// msg.obj is the error text; it is filled into the failed-load message.
			Toast.makeText(activity, activity.getString(R.string.assistant_msg_load_failed, msg.obj),
					Toast.LENGTH_SHORT).show();
			return true;
		default:
			// Returning false leaves other message codes to the Handler's own handling.
			return false;
		}
	}
}
