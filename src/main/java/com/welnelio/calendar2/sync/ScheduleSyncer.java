/*
 * Pulls the remote schedule list for an account and reconciles the local tables with it, counting
 * additions, updates and deletions for the caller to read afterwards. syncSchedules first removes
 * local schedules that are missing from the server and have no queued "schedule" message. It then
 * goes through each server schedule: it inserts new ones, deletes ones whose type is 1, and
 * replaces a schedule with its attachments, receipt groups and participants when the server
 * version is higher. Alarms are scheduled or cancelled along the way, and a "show_mark" setting
 * records whether anything was added. The counters are never reset, so they add up across calls on
 * one instance.
 */
package com.welnelio.calendar2.sync;

import android.content.Context;
import android.text.TextUtils;

import com.welnelio.base.ExchangeApp;
import com.welnelio.calendar2.dao.AttachmentDao;
import com.welnelio.calendar2.dao.ParticipantDao;
import com.welnelio.calendar2.dao.PostingDao;
import com.welnelio.calendar2.dao.ReceiptDao;
import com.welnelio.calendar2.constant.SyncState;
import com.welnelio.calendar2.model.ItemGroup;
import com.welnelio.calendar2.model.ParticipantEntity;
import com.welnelio.calendar2.model.ScheduleEntity;
import com.welnelio.calendar2.schedule.soap.ScheduleResult;
import com.welnelio.calendar2.schedule.soap.ScheduleSoapClient;
import com.welnelio.database.DatabaseManager;
import com.welnelio.exchange2.dao.ChangedCacheDao;
import com.welnelio.exchange2.dao.RequestCacheDao;
import com.welnelio.exchange2.model.CheckRecord;
import com.welnelio.exchange2.model.ContactEvent;

import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class ScheduleSyncer {
	private int addedCount = 0;
	private int updatedCount = 0;
	private int deletedCount = 0;

	private ExchangeApp app;
	private DatabaseManager session;
	private PostingDao scheduleDao;
	private AttachmentDao listDao;
	private ReceiptDao groupDao;
	private ParticipantDao participantDao;
	private ChangedCacheDao settingStore;
	private RequestCacheDao messageQueue;
	private ScheduleSoapClient remoteClient;

	public ScheduleSyncer(Context context) {
		app = (ExchangeApp)context.getApplicationContext();
		session = app.getDatabase();
		scheduleDao = new PostingDao(session);
		listDao = new AttachmentDao(session);
		groupDao = new ReceiptDao(session);
		participantDao = new ParticipantDao(session);
		messageQueue = new RequestCacheDao(session);
		settingStore = new ChangedCacheDao(session);
		remoteClient = new ScheduleSoapClient();
	}

	public int getAddedCount() {
		return addedCount;
	}

	public int getUpdatedCount() {
		return updatedCount;
	}

	public int getDeletedCount() {
		return deletedCount;
	}

	public boolean syncSchedules(String authcode, String loadTime)
			throws IOException, XmlPullParserException {
		List<ScheduleResult> serverScheduleList = remoteClient
				.loadScheduleList(authcode, loadTime);

		// A null list leaves local data untouched, sets the mark to "0", and still reports
		// success.
		if (serverScheduleList == null) {
			saveMarkSetting(authcode, false);
			return true;
		}

		List<ScheduleEntity> phoneSchedules = scheduleDao.queryPostings(null, null);
		if (phoneSchedules != null) {
			for (ScheduleEntity schedule : phoneSchedules) {
				String scheduleId = schedule.getLocation();
				boolean found = false;
				
				if(serverScheduleList != null){
					for (ScheduleResult result : serverScheduleList) {
						// Local and server schedules are matched by location, which holds the
						// platform id.
						if (result != null && scheduleId.equals(result.getSchedule().getLocation())) {
							found = true;
							break;
						}
					}
				}

				// A schedule with a queued message is kept even when the server lacks it, so
				// pending local work such as an unsent create is not deleted.
				if (!found && !hasQueuedSchedule(scheduleId)) {
					ScheduleHelper.cancelAlarms(app.getApplicationContext(), scheduleId);
					scheduleDao.deletePosting(scheduleId);
					listDao.deleteAttachments(scheduleId);
					groupDao.deleteByPostingId(scheduleId);
					participantDao.deleteByPosting(scheduleId);
					// Deletion covers the schedule, its attachments, receipt groups, participants
					// and queued messages, so no rows for this id remain in those tables.
					messageQueue.deleteByTypeAndData("schedule", scheduleId);

					deletedCount++;
				}
			}
		}

		for (ScheduleResult result : serverScheduleList) {
			if (result == null) {
				continue;
			}
			ScheduleEntity schedule = result.getSchedule();
			ParticipantEntity participant = result.getParticipant();
			List listItems = result.getAttendees();
			List<ItemGroup> receiptGroups = result.getRecipients();
			String scheduleId = schedule.getLocation();
			int newType = schedule.getType();
			int newVersion = schedule.getStatus();

			if (!scheduleDao.hasPosting(scheduleId)) {
				// 本地日程不存在
				if (newType == 1) {
					// A server schedule that is already marked deleted (type 1) and was never
					// stored locally is skipped and not counted.
					continue;
				}
				schedule.setLevel(SyncState.OK.code);
				long startMillis = schedule.getStartTime();
				long nowTime = System.currentTimeMillis();
				// remind 15 minutes ahead by default
				long extraMillis = 900000L;
				// The default lead is 900000 ms, which is 15 minutes. Only a future start lets the
				// helper compute another lead from the start and the current time. For a past
				// start the alarm is set at start minus 15 minutes, a time that has already
				// passed.
				if(nowTime < startMillis){
					extraMillis = ScheduleHelper.adjustReminderTime(startMillis, nowTime, 900000L);
				}
				ScheduleHelper.scheduleAlarm(app.getApplicationContext(), startMillis - extraMillis, scheduleId, 0);
				// The lead in milliseconds is stored in extraInfo. A later version update passes
				// it to buildReminderTimes as the old reminder value.
				schedule.setExtraInfo(String.valueOf(extraMillis));
				scheduleDao.insert(schedule);

				listDao.saveAttachments(listItems);
				groupDao.insertReceipts(receiptGroups);
				// The current user's own participant row is inserted separately from the group
				// members' rows.
				participantDao.insert(participant);
				for (ItemGroup group : receiptGroups) {
					List<ParticipantEntity> pList = group.getItems();
					participantDao.insertAll(pList);
				}
				addedCount++;
			} else if (newType == 1) {
				// 删除标识
				ScheduleHelper.cancelAlarms(app.getApplicationContext(), scheduleId);
				scheduleDao.deletePosting(scheduleId);
				listDao.deleteAttachments(scheduleId);
				groupDao.deleteByPostingId(scheduleId);
				participantDao.deleteByPosting(scheduleId);
				messageQueue.deleteByTypeAndData("schedule", scheduleId);

				deletedCount++;
			} else {
				boolean updated = false;
				// Only a strictly higher server version replaces local data. For example, server 5
				// against local 5 is skipped, while server 6 against local 5 replaces it.
				if (newVersion > scheduleDao.getVersion(scheduleId)) {
					updated = true;
				}
				
				if (updated) {
					// 日程版本更新
					ScheduleEntity oldSchedule = scheduleDao
							.getPostingByPlatformId(scheduleId);
					schedule.setLevel(SyncState.OK.code);
					ScheduleHelper.cancelAlarms(app.getApplicationContext(), scheduleId);
					String old_mills = oldSchedule.getExtraInfo();
					long startMillis = schedule.getStartTime();
					// The reminder string is rebuilt from the previously stored value and the new
					// start time. It is split on ':' into the reminders passed to scheduleAlarms,
					// then stored as the new extraInfo.
					String mills = ScheduleHelper.buildReminderTimes(old_mills, startMillis, scheduleId, app.getApplicationContext());
					if(!TextUtils.isEmpty(mills)){
						String reminders[] = mills.split(":");
						ScheduleHelper.scheduleAlarms(app.getApplicationContext(), startMillis, scheduleId, reminders);
					}
					schedule.setExtraInfo(mills);
					scheduleDao.update(schedule);

					// 日程附件列表
					listDao.deleteAttachments(scheduleId);
					listDao.saveAttachments(listItems);

					// 日程有效回执组
					groupDao.deleteByPostingId(scheduleId);
					groupDao.insertReceipts(receiptGroups);

					// 日程有效回执成员
					participantDao.deleteByPosting(scheduleId);
					participantDao.insert(participant);
					for (ItemGroup group : receiptGroups) {
						List<ParticipantEntity> pList = group.getItems();
						participantDao.insertAll(pList);
					}

					// updatedCount counts a newer version only when its organizer, alarm string,
					// start time or end time differ. A version bump with only other changes is
					// stored but not counted.
					if(isScheduleChanged(oldSchedule, schedule)){
						updatedCount++;
					}
				}
			}
		}

		// The mark becomes "1" only when addedCount is positive; updates or deletions alone leave
		// it "0". Because addedCount accumulates, later calls on the same instance keep writing
		// "1" once anything has been added.
		saveMarkSetting(authcode, addedCount > 0);

		return true;
	}

	/**
	 * Inserts or updates the more_schedule/show_mark cache record with the current time and the
	 * flag as "1" or "0".
	 */
	private void saveMarkSetting(String authcode, boolean update) {
		CheckRecord markSetting = settingStore.getCache("more_schedule",
				"show_mark");
		boolean isUpdate = true;

		if (markSetting == null) {
			markSetting = new CheckRecord();
			markSetting.category = "more_schedule";
			markSetting.categoryName = "more_schedule";
			markSetting.privateKey = "show_mark";
			isUpdate = false;
		}
		markSetting.updateTime = String.valueOf(System.currentTimeMillis());

		if (update) {
			markSetting.privateData = "1";
		}else{
			markSetting.privateData = "0";
		}

		if (isUpdate) {
			settingStore.update(markSetting);
		} else {
			settingStore.insert(markSetting);
		}
	}
	
	/**
	 * Returns false only when the organizer, alarm string, start time and end time all match.
	 */
	private boolean isScheduleChanged(ScheduleEntity oldSchedule, ScheduleEntity newSchedule){
		boolean changed = true;
		
		if(oldSchedule.getOrganizer().equals(newSchedule.getOrganizer())
				&& oldSchedule.getAlarmString().equals(newSchedule.getAlarmString())
				&& oldSchedule.getStartTime() == newSchedule.getStartTime()
				&& oldSchedule.getEndTime() == newSchedule.getEndTime()){
			changed = false;
		}
		
		return changed;
	}

	/**
	 * True when any queued "schedule" message's remark equals the id. Reply messages (command 8)
	 * hold a '|'-joined remark, so they do not count here.
	 */
	private boolean hasQueuedSchedule(String scheduleId) {
		List<ContactEvent> results = messageQueue.queryByType("schedule");
		
		if (results != null) {
			for (ContactEvent result : results) {
				if (scheduleId.equals(result.getRemark())) {
					return true;
				}
			}
		}
		
		return false;
	}
}
