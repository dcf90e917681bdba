/*
 * Runnable for a worker thread. It asks DeptDao to recount the contacts of the activity's current
 * department and logs the returned value.
 */
package com.welnelio.exchange2;

import com.welnelio.base.LogUtil;
import com.welnelio.exchange2.dao.DeptDao;

class ContactsCountUpdater implements Runnable {

	final ContactsLoadTask task;
	
	ContactsCountUpdater(final ContactsLoadTask task){
		this.task=task;
	}
	@Override
	public void run() {
		LogUtil.debug("更改联系人数量：" + new DeptDao(task.activity.appContext
				.getDatabase()).refreshContactsCount(task.activity.deptId));
	}
}
