/*
 * Clears the call log on a background thread through CallLogCleaner, reaching Dial2Activity
 * through the listener that started the thread.
 */
package com.welnelio.pim;

import com.welnelio.pim.search.CallLogCleaner;

class ClearAllThread extends Thread {
	ClearAllThread(ClearAllClickListener clearAllClickListener, String threadName) {
		super(threadName);
		this.listener = clearAllClickListener;
	}

	@Override
	public void run() {
		try {
			// 当activity未关闭时清空记录
			if (!listener.activity.isFinishing()) {
				final CallLogCleaner logCleaner = new CallLogCleaner();
				// prepareClearAll runs before clearCallLog, and the message the cleaner returns
				// goes to showTip; if anything throws, the exception is printed and no tip is
				// shown.
				listener.activity.prepareClearAll();
				final String strMessage = logCleaner.clearCallLog(
						listener.activity,
						listener.activity.app.getDatabase());

				listener.activity.showTip(strMessage);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	final ClearAllClickListener listener;
}
