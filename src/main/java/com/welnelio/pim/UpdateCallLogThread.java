/*
 * Background thread that updates the contact data for the activity's call log entry, using clId,
 * clName and clNumber from detailMap. It then posts message 1003 so CallLogHandler reloads the
 * log.
 */
package com.welnelio.pim;

import android.os.Message;

class UpdateCallLogThread extends Thread {
	final CallLogDetailActivity activity;

	UpdateCallLogThread(CallLogDetailActivity activity, String threadName) {
		super(threadName);
		this.activity = activity;
	}
	
	public void run() {
		try {
		    // Nothing runs while the activity is finishing. Any error, including a missing
		    // detailMap key, is logged and no reload message is posted.
		    if (!activity.isFinishing()) {
		    	//更新通话记录联系人数据
		        activity.updateCallLogContact(activity.detailMap.get("clId").toString(),activity.detailMap.get("clName").toString(),activity.detailMap.get("clNumber").toString());
				 Message message = new Message();
				 message.what = 1003;
				 CallLogDetailActivity.handler.sendMessage(message);  
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
