/*
 * When the device finishes booting, starts the service that sets the meeting reminders again and
 * sends the schedule sync broadcast.
 */
package com.welnelio.calendar2.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welnelio.calendar2.service.AlarmRecoverService;

/**
 * 开机后闹钟已丢失：启动 AlarmRecoverService 重新设置会议提醒，并发出会议同步广播。
 */
public class AlarmRecoverReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Any other action delivered here does nothing.
		if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
			context.startService(new Intent(context, AlarmRecoverService.class));
			context.sendBroadcast(new Intent("com.welnelio.broadcast.calendar2.schedule.SYNC"));
		}
	}
}
