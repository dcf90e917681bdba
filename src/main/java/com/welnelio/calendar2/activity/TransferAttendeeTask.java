/*
 * Transfers the current user's participation in a schedule to other attendees. The background step
 * looks up the user's participant row and sends the update. The UI step then records the user as
 * transferor, inserts each new attendee locally and finishes the activity. On failure it shows the
 * activity's error message instead.
 */
package com.welnelio.calendar2.activity;

import android.database.DatabaseUtils;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welnelio.calendar2.constant.ReceiptRole;
import com.welnelio.calendar2.model.ParticipantEntity;
import com.welnelio.calendar2.sync.ScheduleParticipantUpdater;
import com.welnelio.exchange2.R;

import java.util.ArrayList;

public class TransferAttendeeTask extends AsyncTask<String, Void, Boolean> {

    final TransferAttendeeActivity activity;
    /**
     * Set in the background step and read again in onTransferred, so onTransferred depends on
     * transfer having run first.
     */
    private ParticipantEntity participant;
    private String sourceId, targetId;

    public TransferAttendeeTask(TransferAttendeeActivity activity, String sourceId, String targetId) {
        this.activity = activity;
        this.sourceId = sourceId;
        this.targetId = targetId;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        activity.progressDialog.setMessage("正在保存，请稍候...");
        activity.progressDialog.show();
    }

    @Override
    protected Boolean doInBackground(String... params) {
        return transfer(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onTransferred(result);
    }

    protected Boolean transfer(String... params) {
        boolean result = true;
        String camelAgendaId = sourceId;
        String replyId = activity.accountManager.getDefaultAccount().getPinyin();
        // Looks up the participant by the source schedule id and the default account's pinyin.
        participant = activity.participantDao.findByPhoneNumber(camelAgendaId, replyId);
        ScheduleParticipantUpdater participantUpdater = new ScheduleParticipantUpdater();
        try {
            // The result from the updater becomes the task result. The transfer targets the
            // activity's attendee list and targetId, and uses the participant's receipt platform
            // id.
            result = participantUpdater.sendParticipantUpdate(participant, activity.attendees, targetId, camelAgendaId, participant.getReceiptPlatformId());
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
            // The failure text is stored on the activity so that onTransferred can show it on the
            // UI thread.
            activity.transferErrorMessage = activity.getString(R.string.calendar_msg_transfer_failed);
        }

        return result;
    }

    protected void onTransferred(Boolean result) {
        super.onPostExecute(result);
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
        // The local database is changed only after the remote update reports success.
        if (result) {
            participant.setIdentity(ReceiptRole.TRANSFORMER.label);
            participant.setIdentityFlag(ReceiptRole.TRANSFORMER.code);
            // Each value is quoted with sqlEscapeString, so the update matches exactly one
            // participant by phone number, posting id and receipt id.
            String whereClause = " pPhoneNumber  = " + DatabaseUtils.sqlEscapeString(String.valueOf(participant.getPhoneNumber())) +
                    " and pPostingPlatformId = " + DatabaseUtils.sqlEscapeString(String.valueOf(participant.getPostingPlatformId())) +
                    " and pReceiptPlatformId = " + DatabaseUtils.sqlEscapeString(String.valueOf(participant.getReceiptPlatformId()));
            activity.participantDao.update(participant, whereClause);
            // Each transferred attendee is inserted with the attendee role.
            for (ParticipantEntity entity : (ArrayList<ParticipantEntity>) activity.attendees) {
                entity.setIdentity(ReceiptRole.ATTENDEE.label);
                entity.setIdentityFlag(ReceiptRole.ATTENDEE.code);
                activity.participantDao.insert(entity);
            }
            // The activity closes only on success; on failure it stays open after the toast.
            activity.finish();
        } else {
            Toast.makeText(activity, activity.transferErrorMessage, Toast.LENGTH_SHORT).show();
        }
    }
}
