/*
 * Positive button of the invite prompt shown by CheckLoginTimeTask. It opens a chat to the
 * contact's pager number, using the activity's display name and the SMS signature from the
 * exchange DAO.
 */
package com.welnelio.exchange2;

import android.content.DialogInterface;

import com.welnelio.exchange2.im.cache.ChatUtils;

class InviteDialogListener implements DialogInterface.OnClickListener {
    final CheckLoginTimeTask owner;

    InviteDialogListener(CheckLoginTimeTask checkLoginTimeTask) {
        this.owner = checkLoginTimeTask;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String pagerNo = owner.activity.contact.getPager();
        ChatUtils.openChat(
                owner.activity, pagerNo, owner.activity.displayName,
                owner.activity.exchangeDao.getSmsSignature());
    }
}
