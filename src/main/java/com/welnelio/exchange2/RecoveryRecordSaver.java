/*
 * Saves a correction request locally when the user agrees to cache it offline. It builds the
 * recoverynumber request XML for the contact and message, then wraps it in a ContactEvent with the
 * request name as label, priority 0 and the current time as owner text. It inserts the event
 * through deptDao and shows a success or failure toast.
 */
package com.welnelio.exchange2;

import android.content.DialogInterface;
import android.text.format.DateFormat;
import android.widget.Toast;

import com.welnelio.exchange2.model.ContactEvent;
import com.welnelio.exchange2.sync.ApiMethod;
import com.welnelio.exchange2.sync.ExchangeXmlBuilder;

class RecoveryRecordSaver implements
        DialogInterface.OnClickListener {
    final RecoveryCommitListener owner;

    RecoveryRecordSaver(RecoveryCommitListener recoveryCommitListener, String msg) {
        this.owner = recoveryCommitListener;
        // Holds the correction message passed in from RecoveryCommitListener.
        this.recoveryNumber = msg;
    }

    /**
     * 纠错信息
     */
    private final String recoveryNumber;


    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            ContactEvent mDept = new ContactEvent();
            mDept.setLabel(ApiMethod.recoverynumber
                    .toString());
            // Reads exchangeInfo and contactId from the detail activity at click time, after
            // RecoveryCommitListener has reloaded exchangeInfo.
            mDept.setNumber(ExchangeXmlBuilder
                    .buildContactRequest(this.owner.owner.activity.exchangeInfo, ApiMethod.recoverynumber,
                            this.owner.owner.activity.contactId, this.recoveryNumber));
            mDept.setPriority(0);
            // HH gives a 24-hour clock, so the stored text sorts in time order.
            mDept.setOwner(DateFormat.format("yyyy-MM-dd HH:mm:ss",
                    System.currentTimeMillis()).toString());
            this.owner.owner.activity.deptDao.insert(mDept);
            Toast.makeText(this.owner.owner.activity,
                    R.string.cache_request_commit_msg_success,
                    Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this.owner.owner.activity,
                    R.string.cache_request_commit_msg_failure,
                    Toast.LENGTH_LONG).show();
        }
    }
}
