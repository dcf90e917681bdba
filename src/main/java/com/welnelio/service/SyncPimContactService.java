/*
 * Mirrors the phone's contacts into local tables on request. onCreate builds the readers, DAOs and
 * helpers, and onStartCommand picks the work from the op extra. No op means a full reload through
 * runSync on a PimSyncThread. cleanContacts means a PimCleanTask that first waits in proportion to
 * the number of contacts with phone numbers, then resyncs. Both background jobs call stopSelf when
 * they end.
 */
package com.welnelio.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.welnelio.base.ExchangeApp;
import com.welnelio.database.DatabaseManager;
import com.welnelio.exchange2.dao.SystemDao;
import com.welnelio.exchange2.dao.SystemKey;
import com.welnelio.pim.dao.ContactDao;
import com.welnelio.pim.dao.ContactQueryHelper;
import com.welnelio.pim.search.ContactSync;
import com.welnelio.util.CallLogManager;

public class SyncPimContactService extends Service {

    private Context context = null;
    /**
     * Package-private, like cleaner, because PimCleanTask reads them from its own thread.
     */
    ContactSync contactSyncer;
    private ContactQueryHelper pimContactsReader;
    private ContactDao pimSyncManager;
    private SystemDao settingsManager;
    private DatabaseManager dataManager = null;
    CallLogManager cleaner;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        try {
            if (context == null) {
                context = this.getApplicationContext();
            }
            if (dataManager == null) {
                dataManager = ((ExchangeApp) context).getDatabase();
            }

            // A null intent, or an op other than the two handled here, starts no work.
            if (intent != null) {
                String doWhat = intent.getStringExtra("op");
                if (doWhat == null) {
                    // 全量同步本地通讯录数据，采用线程处理
                    new PimSyncThread(this, "Thread_SyncPimContacts").start();
                } else if (doWhat.equals("cleanContacts")) {
                    int maxDelay = pimContactsReader.countContactsWithPhone();
                    // Ten seconds per started hundred contacts, plus fifty seconds: 250 contacts
                    // give 10000*(2+1)+50000 = 80000 ms, and zero contacts give 60000 ms.
                    int totalDelay = 10000 * (maxDelay / 100 + 1) + 50000;
                    // Any non-empty PimSyncFull setting selects a full sync in the cleaning task.
                    boolean isFull = !settingsManager.getValue(SystemKey.PimSyncFull).equals("");
                    new Thread(new PimCleanTask(this, totalDelay, isFull)).start();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 执行手机通讯录同步
     */
    final void runSync() {
        try {
            // Deleting first means insertAll writes into an empty table, so a rerun does not stack
            // rows on the previous copy.
            pimSyncManager.deleteAll();
            // 读取所有联系人及其电话号码并写入
            pimSyncManager.insertAll(pimContactsReader.loadContactsWithPhone());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Stops the service whether the reload succeeded or threw.
            stopSelf();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        try {
            super.onCreate();
            context = this.getApplicationContext();
            dataManager = ((ExchangeApp) context).getDatabase();
            contactSyncer = new ContactSync(getContentResolver(), dataManager);
            pimContactsReader = new ContactQueryHelper(getContentResolver());
            pimSyncManager = new ContactDao(dataManager);
            settingsManager = new SystemDao(dataManager);
            cleaner = new CallLogManager(dataManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        try {
            super.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
