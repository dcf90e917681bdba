/*
 * Keeps four content observers registered while the service lives: contacts, system call log, SMS
 * conversations and chat. Static start and stop helpers let other code toggle the call log or IM
 * observers, and the static instance field tells them whether the service is running. When it is
 * not running, a start helper launches the service, and onCreate registers everything. When it is
 * running, the helper registers on the live context. Observers and the app context sit in static
 * fields shared by the helpers and the lifecycle methods, so onCreate must have run before a
 * helper touches them.
 */
package com.welnelio.service;

import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract.Contacts;

import com.welnelio.base.BaseService;
import com.welnelio.base.ExchangeApp;
import com.welnelio.database.DatabaseManager;
import com.welnelio.exchange2.im.cache.ChatUris;
import com.welnelio.exchange2.im.cache.SmsUris;
import com.welnelio.observer.CallLogObserver;
import com.welnelio.observer.ContactsObserver;
import com.welnelio.observer.ImSyncObserver;

/**
 * 手机通录服务
 */
public class CoreService extends BaseService {

    /**
     * Set in onCreate; the static helpers dereference it only in the branch where instance is
     * non-null, and both are assigned in that same call.
     */
    private static ExchangeApp appContext;

    private DatabaseManager dataManager = null;

    /**
     * Recreated on every onCreate, so a reference kept from an earlier service instance is no
     * longer the one that is registered.
     */
    public static ContactsObserver contactsObserver;
    public static CallLogObserver callLogObserver;
    public static ImSyncObserver exchangeObserver;
    public static ImSyncObserver imObserver;

    private static CoreService instance;

    /**
     * Starts the service if it is not running, and its onCreate registers the call log observer;
     * otherwise registers the call log observer. Any exception is printed and swallowed.
     */
    public static void startCallLogObserving() {
        try {
            if (instance == null) {
                Intent service = new Intent(ExchangeApp.getInstance(), CoreService.class);
                ExchangeApp.getInstance().startService(service);
            } else {
                appContext.getContentResolver().registerContentObserver(
                        Calls.CONTENT_URI, true, callLogObserver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Detaches only the call log observer; does nothing when the service is not running. The next
     * onCreate registers it again.
     */
    public static void stopCallLogObserving() {
        try {
            if (instance == null) {
                return;
            }
            appContext.getContentResolver().unregisterContentObserver(callLogObserver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as the call log pair, applied to the SMS conversation and chat observers
     * together; notifyForDescendants is true, so changes under those URIs fire as well.
     */
    public static void startExchangeObserving() {
        try {
            if (instance == null) {
                Intent service = new Intent(ExchangeApp.getInstance(), CoreService.class);
                ExchangeApp.getInstance().startService(service);
            } else {
                appContext.getContentResolver().registerContentObserver(SmsUris.conversationsUri,
                        true, exchangeObserver);
                appContext.getContentResolver().registerContentObserver(ChatUris.chatUri, true,
                        imObserver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Detaches both IM observers and leaves contact and call log observation running; does nothing
     * when the service is not running.
     */
    public static void stopExchangeObserving() {
        try {
            if (instance == null) {
                return;
            }
            appContext.getContentResolver().unregisterContentObserver(exchangeObserver);
            appContext.getContentResolver().unregisterContentObserver(imObserver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // If the process is killed, the system recreates the service and redelivers the last start
        // intent, which reruns onCreate and re-registers the observers.
        return START_REDELIVER_INTENT;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        appContext = ExchangeApp.getInstance();
        dataManager = appContext.getDatabase();

        // onCreate runs on the main thread, so each new Handler binds to the main looper and
        // observer callbacks arrive there.
        contactsObserver = new ContactsObserver(new Handler(), appContext, dataManager);
        callLogObserver = new CallLogObserver(appContext, new Handler());
        exchangeObserver = new ImSyncObserver(appContext, new Handler());
        imObserver = new ImSyncObserver(appContext, new Handler());
        // An exception stops registration at that point and leaves the later observers
        // unregistered, but onCreate still goes on to start the delayed contact check.
        try {
            // 监听联系人
            appContext.getContentResolver().registerContentObserver(
                    Contacts.CONTENT_URI, true, contactsObserver);
            // 监听通话记录
            appContext.getContentResolver().registerContentObserver(
                    Calls.CONTENT_URI, true, callLogObserver);
            // 监听短信
            appContext.getContentResolver().registerContentObserver(   
                    SmsUris.conversationsUri, true, exchangeObserver);
            // 监听IM消息
            appContext.getContentResolver().registerContentObserver(ChatUris.chatUri, true,
                    imObserver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 延时核对手机联系人（观察者只看到服务运行期间的变化）
        startService(new Intent(this, SyncPimContactService.class).putExtra("op", "cleanContacts"));
    }

    @Override
    public void onDestroy() {
        // Unregisters all four observers before clearing instance, so a later static start call
        // goes through startService and gets a fresh onCreate.
        appContext.getContentResolver().unregisterContentObserver(contactsObserver);
        appContext.getContentResolver().unregisterContentObserver(callLogObserver);
        appContext.getContentResolver().unregisterContentObserver(exchangeObserver);
        appContext.getContentResolver().unregisterContentObserver(imObserver);        
        instance = null;
    }

}
