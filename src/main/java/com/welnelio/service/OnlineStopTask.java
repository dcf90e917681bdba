/*
 * Cancels the six schedules that OnlineStartTask sets up, one singleton at a time; OnlineService
 * calls run() directly from onDestroy, so the cancellations finish before onDestroy returns.
 */
package com.welnelio.service;

import com.welnelio.exchange2.sync.ContactsUpgradeHandler;
import com.welnelio.exchange2.sync.DeptUpgradeHandler;
import com.welnelio.exchange2.sync.DestroyCheckHandler;
import com.welnelio.exchange2.sync.UpgradeDeptExtHandler;
import com.welnelio.exchange2.sync.UpgradeHotDeptHandler;
import com.welnelio.util.VersionChecker;

class OnlineStopTask extends Thread {
    final OnlineService service;

    OnlineStopTask(OnlineService mService) {
        service = mService;
    }

    @Override
    public void run() {
        DestroyCheckHandler.getInstance().cancelCheck();
        UpgradeHotDeptHandler.getInstance().cancelUpgrade();
        DeptUpgradeHandler.getInstance().cancelCheck();
        UpgradeDeptExtHandler.getInstance().cancelUpgrade();
        ContactsUpgradeHandler.getInstance().cancelCheck();
        VersionChecker.getInstance().cancelCheck();
    }
}
