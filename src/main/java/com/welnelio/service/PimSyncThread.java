/*
 * Named thread whose only job is to call SyncPimContactService.runSync off the main thread.
 */
package com.welnelio.service;

class PimSyncThread extends Thread {
    final SyncPimContactService syncService;

    PimSyncThread(SyncPimContactService svc, String name) {
        super(name);
        syncService = svc;
    }

    @Override
    public void run() {
        syncService.runSync();
    }
}
