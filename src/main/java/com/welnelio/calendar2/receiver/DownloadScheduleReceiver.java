/*
 * Broadcast receiver that starts DownloadScheduleService when it receives the schedule SYNC
 * action; any other action is ignored.
 */
package com.welnelio.calendar2.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welnelio.calendar2.service.DownloadScheduleService;

public class DownloadScheduleReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();

        // Exact string match, so the sender must use this same action text.
        if (action.equals("com.welnelio.broadcast.calendar2.schedule.SYNC")) {
            Intent service = new Intent(context, DownloadScheduleService.class);
            context.startService(service);
        }
    }
}
