/*
 * Replays one queued "schedule" message against the remote schedule service. handleMessage gets
 * the schedule id from the message remark, loads the local schedule and the default account's auth
 * code, and finds the receipt group the current user belongs to. It then dispatches on the command
 * code in the extension: 0 create, 1 remove, 3 read status, 5 save, 6 send participants, 7 save
 * then send participants, 8 add reply. A message is deleted only after its remote call succeeds,
 * or when nothing is left to do; in most of those cases the schedule's pState is then set to OK.
 * After a failure the message stays queued for the next pass.
 */
package com.welnelio.calendar2.sync;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.welnelio.base.ExchangeApp;
import com.welnelio.calendar2.dao.ParticipantDao;
import com.welnelio.calendar2.dao.PostingDao;
import com.welnelio.calendar2.dao.ReceiptDao;
import com.welnelio.calendar2.dao.ReplayMessageDao;
import com.welnelio.calendar2.constant.ReadState;
import com.welnelio.calendar2.constant.ReceiptRole;
import com.welnelio.calendar2.constant.SyncState;
import com.welnelio.calendar2.model.ContactProfile;
import com.welnelio.calendar2.model.ItemGroup;
import com.welnelio.calendar2.model.ParticipantEntity;
import com.welnelio.calendar2.model.ScheduleEntity;
import com.welnelio.calendar2.schedule.soap.ScheduleSoapClient;
import com.welnelio.database.DatabaseManager;
import com.welnelio.exchange2.dao.AccountDao;
import com.welnelio.exchange2.dao.RequestCacheDao;
import com.welnelio.exchange2.model.ContactBase;
import com.welnelio.exchange2.model.ContactEvent;

import java.util.ArrayList;
import java.util.List;

public class ScheduleMessageProcessor {
	private ExchangeApp app;
	private DatabaseManager session;
	private RequestCacheDao messageQueue;
	private AccountDao accountStore;
	private PostingDao scheduleDao;
	private ReceiptDao groupDao;
	private ParticipantDao participantDao;
	private ReplayMessageDao detailDao;
	private ScheduleSoapClient remoteClient;

	public ScheduleMessageProcessor(Context context) {
		app = (ExchangeApp)context.getApplicationContext();
		session = app.getDatabase();
		accountStore = new AccountDao(session);
		messageQueue = new RequestCacheDao(session);
		scheduleDao = new PostingDao(session);
		groupDao = new ReceiptDao(session);
		participantDao = new ParticipantDao(session);
		detailDao = new ReplayMessageDao(session);
		remoteClient = new ScheduleSoapClient();
	}

	/**
	 * A null message or one with another label is ignored and left in the queue. Integer.valueOf
	 * runs outside the try block, so a non-numeric extension throws NumberFormatException to the
	 * caller.
	 */
	public void handleMessage(ContactEvent message) {
		if (message == null || !"schedule".equals(message.getLabel())) {
			return;
		}
		
		int tag = message.getType();
		int cmd = Integer.valueOf(message.getExtension());
		String extra = "";
		// for replies the schedule id is the second '|'-separated field of the remark
		if(8 == cmd){
			String remark = message.getRemark();
			if(TextUtils.isEmpty(remark)){
				remark = "";
				
			}
			// For a remark "a|b|c" the split gives three fields and extra becomes "b". With fewer
			// than three fields, extra stays "" and that empty string is used as the lookup id.
			String description[] = remark.split("\\|");
			if(description != null && description.length >= 3){
				extra = description[1];
				Log.d("cache", extra);
			}
		}else{
			extra = message.getRemark();
		}
		// The tag is the message's type value, used as its row id for deletion. When no local
		// schedule matches, the queued work has no target, so the message is dropped.
		ScheduleEntity schedule = scheduleDao.getPostingByPlatformId(extra);
		
		if(schedule == null){
			messageQueue.deleteById(tag);
			return;
		}

		try {
			// The schedule id sent to the service is the location field, and the subject is the
			// note field.
			String scheduleId = schedule.getLocation();
			String subject = schedule.getNote();
			String authcode = "";
			ContactBase account = accountStore.getDefaultAccount();
			if(account != null){
				authcode = account.getPinyin();
			}

			ItemGroup receipts = null;

			ItemGroup participants = null;
			ParticipantEntity creator = null;
			
			// The group is looked up once, before the switch. Commands 0, 6 and 7 need it; when
			// the user belongs to no group they remove the message and mark the schedule OK
			// without calling the service.
			receipts = findMatchingGroup(authcode, scheduleId);
			switch (cmd) {
			case 0:
				if(receipts == null){
					messageQueue.deleteById(tag);
					scheduleDao.setIntColumnByPlatformId("pState", SyncState.OK.code, scheduleId);
					return;
				}

				participants = receipts;
				String receiptId = participants.getDescription();
				creator = participantDao.findCreator(scheduleId);
				List<ParticipantEntity> participantList = participantDao.findByPlatformIdsAndIdentity(scheduleId, receiptId, ReceiptRole.ATTENDEE.code);
				
				// If the group has no attendee rows, the creator-role rows of the same group are
				// sent instead.
				if(participantList == null || participantList.size() == 0){
					participantList = participantDao.findByPlatformIdsAndIdentity(scheduleId, receiptId, ReceiptRole.CREATOR.code);
				}

				String added = remoteClient.createSchedule(schedule, creator, participants, participantList);
				// A null or empty return counts as failure and leaves the message queued. On
				// success the returned string is saved as the schedule's title before the message
				// is removed.
				if (added != null && !"".equals(added)) {
					schedule.setTitle(added);
					scheduleDao.update(schedule);

					messageQueue.deleteById(tag);
					scheduleDao.setIntColumnByPlatformId("pState", SyncState.OK.code, scheduleId);
				}
				break;
			case 1:
				boolean removed = remoteClient.removeSchedule(subject, scheduleId, authcode);
				if (removed) {
					messageQueue.deleteById(tag);
					scheduleDao.setIntColumnByPlatformId("pState", SyncState.OK.code, scheduleId);
				}
				break;
			case 3:
				boolean readed = remoteClient.setReadStatus(authcode, subject, scheduleId, ReadState.READ.code);
				if (readed) {
					messageQueue.deleteById(tag);

					scheduleDao.setIntColumnByPlatformId("pState", SyncState.OK.code, scheduleId);
				}
				break;
			case 5:
				boolean stored = remoteClient.saveSchedule(schedule);
				if (stored) {
					messageQueue.deleteById(tag);
					scheduleDao.setIntColumnByPlatformId("pState", SyncState.OK.code, scheduleId);
				}
				break;
			case 6:
				if(receipts == null){
					messageQueue.deleteById(tag);
					scheduleDao.setIntColumnByPlatformId("pState", SyncState.OK.code, scheduleId);
					return;
				}
				participants = receipts;
				
				List<ParticipantEntity> attendeeList = participantDao.findByPlatformIdsAndIdentity(scheduleId, participants.getDescription(), ReceiptRole.ATTENDEE.code);

				// The cast requires the DAO to return an ArrayList. Any other List type throws
				// ClassCastException, which is caught below and leaves the message queued.
				boolean updated = remoteClient.sendParticipants((ArrayList<ParticipantEntity>) attendeeList, subject, scheduleId, participants.getDescription());
				if (updated) {
					messageQueue.deleteById(tag);

					scheduleDao.setIntColumnByPlatformId("pState", SyncState.OK.code, scheduleId);
				}
				break;
			case 7:
				if(receipts == null){
					messageQueue.deleteById(tag);
					scheduleDao.setIntColumnByPlatformId("pState", SyncState.OK.code, scheduleId);
					return;
				}

				participants = receipts;
				List<ParticipantEntity> pList = participantDao.findByPlatformIdsAndIdentity(scheduleId, participants.getDescription(), ReceiptRole.ATTENDEE.code);

				// Participants are sent only after a successful save. A failed save leaves the
				// message at 7, so the whole operation is retried.
				boolean saved = remoteClient.saveSchedule(schedule);
				boolean sent = false;
				if(saved){
					sent = remoteClient.sendParticipants((ArrayList<ParticipantEntity>) pList, subject, scheduleId, participants.getDescription());
				}
				if(saved && sent){
					messageQueue.deleteById(tag);
					scheduleDao.setIntColumnByPlatformId("pState", SyncState.OK.code, scheduleId);
				}else if(saved && !sent){
					// the schedule itself is stored, only the participants remain to be sent
					message.setExtension(String.valueOf(6));
					messageQueue.update(message);
				}
				break;
			case 8:
				// A reply remark carries three '|' fields. The third is the message id of the
				// stored detail whose name field is sent as the reply text. On success the message
				// is removed and the detail is marked OK; the schedule's pState is not changed for
				// replies.
				String remark = message.getRemark();
				if(!TextUtils.isEmpty(remark)){
					String description[] = remark.split("\\|");
					if(description != null && description.length >= 3){
						Log.d("cache", description[0]);
						Log.d("cache", description[1]);
						Log.d("cache", description[2]);
						ContactProfile detail = detailDao.findByMessageId(description[2]);
						if (detail != null && remoteClient.addReply(authcode, subject, scheduleId, detail.getName())) {
							messageQueue.deleteById(tag);
							if(detail != null){
								detail.setStatus(SyncState.OK.code);
								detailDao.update(detail);
							}
						}
					}
				}
				
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the first receipt group of the schedule that has a participant whose phone number
	 * equals the given auth code, or null if none does. Each group's description is the receipt id
	 * used to look up its participants.
	 */
	private ItemGroup findMatchingGroup(String curruser, String scheduleId) {
		List<ItemGroup> allgroups = groupDao.getReceiptsByPostingId(scheduleId);
		for (ItemGroup group : allgroups) {
			if (group == null) {
				continue;
			}
			String ownerList = group.getDescription();
			List<ParticipantEntity> participants = participantDao
					.findByPlatformIds(scheduleId, ownerList);
			for (ParticipantEntity participant : participants) {
				if (participant != null
						&& curruser.equals(participant.getPhoneNumber())) {
					return group;
				}
			}
		}
		return null;
	}
}
