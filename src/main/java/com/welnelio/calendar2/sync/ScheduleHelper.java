/*
 * Static helpers for schedule reminders, alarms and participants. Reminder offsets are
 * milliseconds before the start, joined by colons, and buildReminderTimes shrinks them so none
 * falls before now. scheduleAlarms turns them into broadcast alarms whose request codes come from
 * allocateRequestCode and are kept per schedule in a shared static map. cancelAlarms and
 * cancelNotifications later read that map to cancel the same alarms and notifications.
 * findParticipant and filterAttendees consider only participants flagged with the attendee role.
 */
package com.welnelio.calendar2.sync;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.HapticFeedbackConstants;
import android.view.View;

import com.welnelio.calendar2.constant.ReceiptRole;
import com.welnelio.calendar2.model.ParticipantEntity;
import com.welnelio.exchange2.model.ContactBase;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ScheduleHelper {

	/**
	 * 日程ID所对应的请求Code，用于取消闹铃和通知
	 */
	public static Map requestCodesBySchedule = new HashMap();

	/**
	 * 请求Code激增
	 */
	public static int requestCodeCounter = 0;

	/**
	 * 生成请求Code
	 * 
	 * @param scheduleId
	 * @param index
	 */
	public static int allocateRequestCode(String scheduleId, int index) {
		// Each schedule gets a base of counter times 100, and its codes are base plus index, so
		// codes of different schedules stay apart while index is 0 to 99. E.g. a new schedule,
		// with the counter at 0 and index 2, gets 102; later, the same schedule with index 3 gets
		// 102/100*100+3 = 103.
		int requestCode = 0;
		if (requestCodesBySchedule.containsKey(scheduleId)) {
			List codes = (List) requestCodesBySchedule.get(scheduleId);
			requestCode = ((Integer) codes.get(0)).intValue() / 100 * 100
					+ index;
			// A repeated index adds no duplicate code, so each code is cancelled once.
			if (!codes.contains(requestCode)) {
				codes.add(requestCode);
			}
			requestCodesBySchedule.put(scheduleId, codes);
		} else {
			requestCodeCounter++;
			requestCode = requestCodeCounter * 100 + index;
			List codes = new ArrayList();
			codes.add(requestCode);
			requestCodesBySchedule.put(scheduleId, codes);
		}
		return requestCode;
	}

	/**
	 * 根据提醒时距获取闹铃提醒步长
	 * 
	 * @param offset
	 */
	public static long pickReminderStep(long offset) {
		// Maps an offset to the next smaller preset step: above a day gives a day, and the bands
		// below give 3 hours, 1 hour, 30, 15 and 5 minutes. An offset of 5 minutes or less gives
		// 0. E.g. exactly 1 hour (3,600,000) falls in the 30 minute band.
		long step = 0;
		if (offset > 86400000) {// 1天
			step = 86400000;
		} else if (offset > 10800000 && offset <= 86400000) {// 3小时
			step = 10800000;
		} else if (offset > 3600000 && offset <= 10800000) {// 1小时
			step = 3600000;
		} else if (offset > 1800000 && offset <= 3600000) {// 30分钟
			step = 1800000;
		} else if (offset > 900000 && offset <= 1800000) {// 15分钟
			step = 900000;
		} else if (offset > 300000 && offset <= 900000) {// 5分钟
			step = 300000;
		} else if (offset <= 300000) {// 5分钟
			step = 0;
		}
		return step;
	}

	/**
	 * 修正提醒时距
	 * 
	 * @param start
	 * @param now
	 * @param offset
	 */
	public static long adjustReminderTime(long start, long now, long offset) {
		// While the alarm time start - offset is already past, retries with the next smaller step.
		// E.g. with start 2 hours ahead, a 1 day offset steps to 3 hours, which is still past,
		// then to 1 hour, and 3,600,000 is returned. An offset of 0 ends the recursion only when
		// start is not before now, so callers check that first.
		if (start - offset < now) {
			return adjustReminderTime(start, now,
					pickReminderStep(offset));
		} else {
			return offset;
		}

	}

	/**
	 * 根据 手机号码或者外企名称加姓名拼音查找日程参与人
	 * 
	 * @param participants
	 * @param contact
	 */
	public static ParticipantEntity findParticipantByRecord(
			List participants, ContactBase contact) {
		// Passes the contact's pinyin, or an empty string when contact is null, as the id that
		// findParticipant compares against phone numbers.
		return findParticipant(participants,
				contact != null ? contact.getPinyin() : "");
	}

	/**
	 * 根据 手机号码或者外企名称加姓名拼音查找日程参与人
	 * 
	 * @param participants
	 * @param participantId
	 */
	public static ParticipantEntity findParticipant(
			List participants, String participantId) {
		if (participants == null) {
			return null;
		}
		// Only attendee entries are compared, by exact phone number match; the first match wins,
		// and entries with any other flag are skipped.
		if (participantId != null) {
			for (Iterator iterator = participants.iterator(); iterator
					.hasNext();) {
				ParticipantEntity p = (ParticipantEntity) iterator.next();
				if (ReceiptRole.CREATOR.code == p.getIdentityFlag()) {
					continue;
				} else if (ReceiptRole.ATTENDEE.code == p.getIdentityFlag()) {
					if (participantId.equals(p.getPhoneNumber())) {
						return p;
					}
				} else if (ReceiptRole.RECEIVER.code == p.getIdentityFlag()) {
					continue;
				} else if (ReceiptRole.TRANSFORMER.code == p.getIdentityFlag()) {
					continue;
				}
			}
		}
		return null;
	}

	/**
	 * 删除重复提醒
	 * 
	 * @param s
	 */
	public static String removeDuplicateEntries(String s) {
		if (TextUtils.isEmpty(s)) {
			return "";
		}
		// Output order follows HashMap iteration, not input order; e.g. 900000:0:900000 keeps one
		// 900000 and one 0, in either order. An input made only of colons splits into no parts and
		// returns an empty string.
		Map map = new HashMap();
		String[] arr = s.split(":");
		if (arr != null && arr.length > 0) {
			for (int i = 0, length = arr.length; i < length; i++) {
				if (!map.containsKey(arr[i])) {
					map.put(arr[i], arr[i]);
				}
			}
		}
		if (map.size() == 0) {
			return "";
		}
		return TextUtils.join(":", map.values().toArray());
	}

	/**
	 * 格式化提醒闹铃时刻
	 * 
	 * @param reminders
	 * @param startTime
	 * @param reminder
	 */
	public static String buildReminderTimes(String reminders, long startTime,
			String reminder, Context context) {
		long now = System.currentTimeMillis();

		if (reminders != null && !reminders.equals("")) {
			StringBuilder stringBuilder = new StringBuilder();
			String[] arrays = reminders.split(":");
			if (arrays.length > 0) {
				for (int m = 0; m < arrays.length; m++) {
					// Each part is parsed as a long, so non-numeric text throws
					// NumberFormatException.
					long offset = Long.parseLong(arrays[m]);
					// A start already past yields 0 for every reminder; otherwise each offset is
					// shrunk as needed. E.g. with start 40 minutes ahead, 900000 stays and 3600000
					// becomes 1800000.
					long closeTo = startTime >= now ? adjustReminderTime(
							startTime, now, offset) : 0;
					stringBuilder.append(closeTo);
					stringBuilder.append(":");
				}
			}
			// 去除重复提醒
			return removeDuplicateEntries(stringBuilder.length() > 0 ? stringBuilder
					.toString().substring(0, stringBuilder.length() - 1) : "");// 去掉后一个“:”号
		} else {
			// 默认提醒时距15分钟
			long closeTo = startTime >= now ? adjustReminderTime(startTime,
					now, 900000L) : 900000L;
			// With no reminders, the 15 minute default is adjusted the same way, but a past start
			// returns 900000 rather than 0.
			return String.valueOf(closeTo);
		}
	}

	public static String formatParticipantNames(List participants) {
		String attendeeNames = "";
		if (participants != null) {
			for (Iterator iterator = participants.iterator(); iterator.hasNext();) {
				ParticipantEntity participant = (ParticipantEntity) iterator.next();
				if (participant != null) {
					String name = participant.getName();
					String position = participant.getPosition();
					// A position is appended only if the name does not already end with ), so a
					// name formatted earlier is not suffixed twice. E.g. name X with position Y
					// becomes X (Y); names are joined with commas, and null entries are skipped.
					if (!name.endsWith(")") && !TextUtils.isEmpty(position)) {
						name = (new StringBuilder(String.valueOf(name)))
								.append(" (").append(position).append(")").toString();
					}
					if (attendeeNames.equals("")) {
						attendeeNames = (new StringBuilder(String
								.valueOf(attendeeNames))).append(name)
								.toString();
					} else {
						attendeeNames = (new StringBuilder(String
								.valueOf(attendeeNames))).append(",")
								.append(name).toString();
					}
				}
			}

		}
		return attendeeNames;
	}

	/**
	 * 设置闹铃提醒
	 * 
	 * 
	 * @param alarmTime
	 * @param scheduleId
	 * @param reqCode
	 */
	public static void scheduleAlarm(Context context, long alarmTime,
			String scheduleId, int reqCode) {

		long now = Calendar.getInstance().getTime().getTime();
		// Alarms at or before now are dropped without allocating a request code.
		if (now < alarmTime) {

			AlarmManager alarmManager = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);

			Intent intentForReceiver = new Intent(
					"com.welnelio.broadcast.calendar2.schedule.ALARM");

			intentForReceiver.putExtra("schedule.id", scheduleId);
			// The allocated code identifies the PendingIntent and is also put in the extras for
			// the receiver.
			int requestCode = ScheduleHelper.allocateRequestCode(scheduleId,
					reqCode);
			intentForReceiver.putExtra("request.code", requestCode);

			// FLAG_UPDATE_CURRENT reuses an existing PendingIntent with the same code and updates
			// its extras, so setting it again replaces the earlier alarm.
			PendingIntent sender = PendingIntent.getBroadcast(context,
					requestCode, intentForReceiver,
					PendingIntent.FLAG_UPDATE_CURRENT);

			alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTime, sender);

		}
	}

	/**
	 * 设置闹铃
	 * 
	 * @param startTime
	 * @param scheduleId
	 * @param reminders
	 */
	public static void scheduleAlarms(Context context, long startTime,
			String scheduleId, String[] reminders) {
		if (reminders == null || reminders.length <= 0) {
			return;
		}
		for (int i = 0; i < reminders.length; i++) {
			// Index i becomes the index part of the request code, so the same reminder position
			// maps to the same code for a schedule. Long.valueOf throws on non-numeric entries.
			long alarmTime = startTime - Long.valueOf(reminders[i]);
			scheduleAlarm(context, alarmTime, scheduleId, i);
		}
	}

	/**
	 * 取消闹铃
	 * 
	 * @param scheduleId
	 */
	public static void cancelAlarms(Context context, String scheduleId) {
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent intentForReceiver = new Intent(
				"com.welnelio.broadcast.calendar2.schedule.ALARM");

		// PendingIntent matching ignores extras, so the bare intent with the same action and each
		// stored code finds the alarm set earlier. The map entry is left in place.
		if (requestCodesBySchedule.containsKey(scheduleId)) {
			List requestCodes = (List) requestCodesBySchedule
					.get(scheduleId);
			if (requestCodes.size() > 0) {
				for (int i = 0; i < requestCodes.size(); i++) {
					PendingIntent sender = PendingIntent.getBroadcast(context,
							(Integer) requestCodes.get(i), intentForReceiver,
							PendingIntent.FLAG_UPDATE_CURRENT);
					am.cancel(sender);
				}
			}
		}
	}

	/**
	 * 震动反馈
	 * 
	 * @param view
	 */
	public static void hapticFeedback(View view) {
		if (view != null) {
			// FLAG_IGNORE_GLOBAL_SETTING makes the feedback play even when haptic feedback is
			// turned off in system settings.
			view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
					HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
		}
	}

	/**
	 * 过滤参会人
	 * 
	 * @param participants 日程参与人
	 */
	public static List filterAttendees(List participants) {
		// Returns a new list of only the attendee-flagged participants, in input order; null input
		// gives null, and an empty list gives an empty list.
		if (participants != null) {
			List result = new ArrayList();
			for (Iterator iterator = participants.iterator(); iterator.hasNext();) {
				ParticipantEntity p = (ParticipantEntity) iterator.next();
				if (ReceiptRole.CREATOR.code == p.getIdentityFlag()) {
					continue;
				} else if (ReceiptRole.ATTENDEE.code == p.getIdentityFlag()) {
					result.add(p);
					continue;
				} else if (ReceiptRole.RECEIVER.code == p.getIdentityFlag()) {
					continue;
				} else if (ReceiptRole.TRANSFORMER.code == p.getIdentityFlag()) {
					continue;
				}
			}
			return result;
		}
		return null;
	}

	/**
	 * 取消通知
	 */
	public static void cancelNotifications(Context context, String scheduleId) {
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// The stored request codes are used as notification ids; as in cancelAlarms, the map entry
		// is kept.
		if (requestCodesBySchedule.containsKey(scheduleId)) {
			List requestCodes = (List) requestCodesBySchedule
					.get(scheduleId);
			if (requestCodes != null && requestCodes.size() > 0) {
				for (Iterator iterator = requestCodes.iterator(); iterator
						.hasNext();) {
					Integer code = (Integer) iterator.next();
					notificationManager.cancel(code);
				}
			}
		}

	}

}
