/*
 * Waits a caller-chosen number of milliseconds, then resyncs phone contacts and refreshes the
 * pinyin and missed-call statistics, stopping the owning service afterwards even on failure.
 */
package com.welnelio.service;

class PimCleanTask implements Runnable {
    final SyncPimContactService service;
    private final int delay;
    private final boolean fullSync;

    PimCleanTask(SyncPimContactService svc, int delay, boolean fullSync) {
        service = svc;
        this.delay = delay;
        this.fullSync = fullSync;
    }

    @Override
    public void run() {
        try {
            // 按联系人数量计算的延迟
            Thread.sleep(delay);
            // An exception here skips the pinyin and missed-call refreshes but still reaches
            // stopSelf in finally.
            service.contactSyncer.syncPhoneContacts(fullSync);
            // 更新联系人拼音缓存
            service.contactSyncer.refreshPinyin();
            service.cleaner.refreshMissedCallStats();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            service.stopSelf();
        }
    }
}
