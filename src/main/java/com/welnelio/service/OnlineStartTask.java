/*
 * Calls a fixed sequence of singleton entry points: four sync and verification calls, then six
 * schedule calls. OnlineStopTask cancels exactly those six schedules; syncIfStale, startSync,
 * syncAliasTags and verifyAccounts have no counterpart there. Everything runs on whatever thread
 * invokes run(), and OnlineService calls it directly from onCreate.
 */
package com.welnelio.service;

import com.welnelio.calendar2.sync.SyncScheduler;
import com.welnelio.exchange2.im.cache.ChatManager;
import com.welnelio.exchange2.sync.ContactsUpgradeHandler;
import com.welnelio.exchange2.sync.DeptUpgradeHandler;
import com.welnelio.exchange2.sync.DestroyCheckHandler;
import com.welnelio.exchange2.sync.UpgradeDeptExtHandler;
import com.welnelio.exchange2.sync.UpgradeHotDeptHandler;
import com.welnelio.exchange2.sync.VerifyAccountHandler;
import com.welnelio.util.SyncManager;
import com.welnelio.util.VersionChecker;

class OnlineStartTask extends Thread {
    final OnlineService service;

    OnlineStartTask(OnlineService mService) {
        service = mService;
    }

    @Override
    public void run() {
        SyncScheduler.getInstance().syncIfStale();
        SyncManager.getInstance().startSync();
        ChatManager.getInstance().syncAliasTags();

        VerifyAccountHandler.getInstance().verifyAccounts();
        DestroyCheckHandler.getInstance().scheduleCheck();

        UpgradeHotDeptHandler.getInstance().scheduleUpgrade();
        DeptUpgradeHandler.getInstance().scheduleCheck();
        UpgradeDeptExtHandler.getInstance().scheduleUpgrade();

        ContactsUpgradeHandler.getInstance().scheduleCheck();
        VersionChecker.getInstance().scheduleCheck();
    }
}
