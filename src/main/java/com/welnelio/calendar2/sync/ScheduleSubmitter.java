/*
 * Saves a schedule and its attendee list to the remote service and queues any failure for a retry.
 * submitSchedule and submitScheduleWithAttendees each increment the status value first and then
 * call the service. On anything but success they record command 5 (save) or 6 (send participants)
 * through ScheduleFailureRecorder. submitScheduleIfAllowed runs the save and, only if it
 * succeeded, the attendee send; a failed save also records 7 for a combined retry.
 */
package com.welnelio.calendar2.sync;

import android.content.Context;

import com.welnelio.base.ExchangeApp;
import com.welnelio.calendar2.dao.ParticipantDao;
import com.welnelio.calendar2.dao.PostingDao;
import com.welnelio.calendar2.constant.ReceiptRole;
import com.welnelio.calendar2.model.ItemGroup;
import com.welnelio.calendar2.model.ParticipantEntity;
import com.welnelio.calendar2.model.ScheduleEntity;
import com.welnelio.calendar2.schedule.soap.ItineraryService;
import com.welnelio.calendar2.schedule.soap.ScheduleSoapClient;
import com.welnelio.database.DatabaseManager;

import java.util.ArrayList;

public class ScheduleSubmitter {
    private Context context;
    private ExchangeApp app;
    private DatabaseManager session;
    private PostingDao scheduleDao;
    private ParticipantDao participantDao;

    public ScheduleSubmitter(Context context) {
        this.context = context;
        app = (ExchangeApp)context.getApplicationContext();
        session = app.getDatabase();
        scheduleDao = new PostingDao(session);
        participantDao = new ParticipantDao(session);
    }
    
    // every outcome but a successful save is queued for a later retry
    public boolean submitSchedule(ScheduleEntity schedule){
        // The status value is incremented before the remote call, so the bump stays even when the
        // save fails.
        schedule.setStatus(schedule.getStatus() + 1);
        scheduleDao.update(schedule);
        ItineraryService remoteClient = new ScheduleSoapClient();
        boolean saved = false;
        
        try {
            saved = remoteClient.saveSchedule(schedule);
            if(saved){
                return saved;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            ScheduleFailureRecorder recorder = new ScheduleFailureRecorder(context);
            recorder.recordFailure(schedule.getLocation(), 5);
            throw e;
        }
        
        // This line is reached when the save returned false or threw an Exception, so both cases
        // queue command 5.
        ScheduleFailureRecorder recorder = new ScheduleFailureRecorder(context);
        recorder.recordFailure(schedule.getLocation(), 5);
        return saved;
    }
    
    public boolean submitScheduleWithAttendees(ScheduleEntity schedule, ItemGroup group, ArrayList<ParticipantEntity> participants){
        schedule.setStatus(schedule.getStatus() + 1);
        scheduleDao.update(schedule);
        
        // With a non-null list, the schedule's non-creator participant rows are deleted (keyed by
        // the schedule's location) and replaced by the new list. Each new row is tagged with the
        // group's receipt id and the attendee role.
        if(participants != null){
            String receiptId = schedule.getLocation();
            participantDao.deleteNonCreator(receiptId);
            
            for(ParticipantEntity participant : participants){
                participant.setReceiptPlatformId(group.getDescription());
                participant.setIdentity(ReceiptRole.ATTENDEE.label);
                participant.setIdentityFlag(ReceiptRole.ATTENDEE.code);
                participantDao.insert(participant);
            }
        }
        
        ItineraryService remoteClient = new ScheduleSoapClient();
        boolean sent = false;
        
        try {
            // An Exception here is recorded and returns false at once. A false result falls
            // through to the recording below.
            sent = remoteClient.sendParticipants(participants, schedule.getNote(), schedule.getLocation(), group.getDescription());
            if(sent){
                return sent;
            }
        } catch (Exception e) {
            ScheduleFailureRecorder recorder = new ScheduleFailureRecorder(context);
            recorder.recordFailure(schedule.getLocation(), 6);
            
            return false;
        } catch (Throwable e) {
            ScheduleFailureRecorder recorder = new ScheduleFailureRecorder(context);
            recorder.recordFailure(schedule.getLocation(), 6);
            throw e;
        }
        
        ScheduleFailureRecorder recorder = new ScheduleFailureRecorder(context);
        recorder.recordFailure(schedule.getLocation(), 6);
        return sent;
    }
    
    public boolean submitScheduleIfAllowed(ScheduleEntity schedule, ItemGroup group, ArrayList<ParticipantEntity> participants){
        // When both steps run, the status value goes up twice, for example from 3 to 5. After a
        // failed save, submitSchedule has already queued 5, so this call rewrites that same
        // message to 7, or keeps 0 if a create was queued earlier.
        boolean allowed = submitSchedule(schedule);
        if(allowed){
            allowed = submitScheduleWithAttendees(schedule, group, participants);
        }else{
            ScheduleFailureRecorder recorder = new ScheduleFailureRecorder(context);
            recorder.recordFailure(schedule.getLocation(), 7);
        }
        
        return allowed;
    }
}
