/*
 * Ties background sync scheduling to the service lifecycle: onCreate runs OnlineStartTask and
 * onDestroy runs OnlineStopTask.
 */
package com.welnelio.service;

import android.content.Intent;
import android.os.IBinder;

import com.welnelio.base.BaseService;

/**
 * 上线服务
 */
public class OnlineService extends BaseService {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_REDELIVER_INTENT;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // run() is called directly rather than start(), so the work executes synchronously on the
        // thread that calls onCreate.
        new OnlineStartTask(this).run();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        new OnlineStopTask(this).run();
    }

}
