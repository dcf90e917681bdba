/*
 * Marks the current user's participant row of a schedule as read locally, then reports the read
 * status to the remote service. The row is found by the default account's auth code stored as its
 * phone number, with the creator row as the fallback. Only a row that is still UNREAD is changed.
 * If the remote call returns false or throws, command 3 is queued through ScheduleFailureRecorder;
 * otherwise the schedule is marked OK.
 */
package com.welnelio.calendar2.sync;

import android.content.Context;

import com.welnelio.base.ExchangeApp;
import com.welnelio.calendar2.dao.ParticipantDao;
import com.welnelio.calendar2.dao.PostingDao;
import com.welnelio.calendar2.constant.ReadState;
import com.welnelio.calendar2.constant.ReceiptRole;
import com.welnelio.calendar2.constant.SyncState;
import com.welnelio.calendar2.model.ParticipantEntity;
import com.welnelio.calendar2.model.ScheduleEntity;
import com.welnelio.calendar2.schedule.soap.ScheduleSoapClient;
import com.welnelio.database.DatabaseManager;
import com.welnelio.exchange2.dao.AccountDao;

public class ScheduleReadReceiptSender {
	private Context context;
	private ExchangeApp app;
	private DatabaseManager session;
	private PostingDao scheduleDao;
	private AccountDao accountStore;
	private ParticipantDao participantDao;
	private ScheduleFailureRecorder failureRecorder;

	public ScheduleReadReceiptSender(Context context) {
		this.context = context;
		app = (ExchangeApp)context.getApplicationContext();
		session = app.getDatabase();
		scheduleDao = new PostingDao(session);
		accountStore = new AccountDao(session);
		participantDao = new ParticipantDao(session);
		failureRecorder = new ScheduleFailureRecorder(this.context);
	}

	public void sendReadReceipt(String scheduleId, int readState) {
		ScheduleEntity schedule = scheduleDao.getPostingByPlatformId(scheduleId);
		if(schedule != null){
			String subject = schedule.getNote();
			String authcode = accountStore.getDefaultAccount().getPinyin();
			ParticipantEntity participant = participantDao.findByPhoneNumber(scheduleId, authcode);
			boolean creatorRow = false;
			// When the user has no row of their own, the creator row is used instead. The flag
			// selects the matching WHERE condition further down.
			if(participant == null){
				participant = participantDao.findCreator(scheduleId);
				creatorRow = true;
			}
			// A row that is already read returns early, so repeated calls send nothing to the
			// service.
			if(participant == null || ReadState.UNREAD.code != participant.getRead()){
				return;
			}

			// The row is updated by posting id and receipt id, plus either the creator identity
			// flag or the phone number.
			participant.setRead(ReadState.READ.code);
			// quotes are doubled so the values stay inside their SQL literals
			participantDao.update(participant, "pPostingPlatformId = '"
					+ String.valueOf(participant.getPostingPlatformId()).replace("'", "''")
					+ "' and pReceiptPlatformId='" + String.valueOf(participant.getReceiptPlatformId()).replace("'", "''")
					+ (creatorRow ? "' and pIdentityFlag='" + ReceiptRole.CREATOR.code + "'" : "' and pPhoneNumber='" + String.valueOf(authcode).replace("'", "''") + "'"));

			ScheduleSoapClient service = new ScheduleSoapClient();
			boolean updated = false;
			try{
				// The local row is always set to READ, while the service receives the caller's
				// readState value.
				updated = service.setReadStatus(authcode, subject, scheduleId, readState);
			}catch(Exception e){
				e.printStackTrace();
			}
			if (!updated) {
				// 3 is the read-status command that ScheduleMessageProcessor replays.
				failureRecorder.recordFailure(scheduleId, 3);
			} else {
				schedule.setLevel(SyncState.OK.code);
				scheduleDao.update(schedule);
			}
		}
	}
}
