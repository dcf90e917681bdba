package com.welnelio.pim;

import com.welnelio.base.ExchangeApp;
import com.welnelio.pim.dao.CallLogDao;

class FetchDataThread extends Thread {
	final Dial2Activity activity;

	FetchDataThread(Dial2Activity activity, String name){
		super(name);
		this.activity = activity;
	}
	@Override
	public void run() {
		try {
			CallLogDao dao = new CallLogDao(ExchangeApp.getInstance().getDatabase());
			activity.calllogs = dao.getAllCallLogs();
		} catch (Exception ex) {
			ex.printStackTrace();
			// On failure calllogs is null. Message 3 is still sent, so the handler always hears
			// back.
			activity.calllogs = null;
		}
		activity.handler.sendEmptyMessage(3);
	}
}
