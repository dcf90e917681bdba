/*
 * Acts on the option chosen in the item dialog for one contact detail row. Choice 0 opens an
 * error-correction dialog. Choices 1 and 2 open a chat with that row's phone number, once with the
 * share suffix as text and once with the app share text. Any other choice does nothing.
 */
package com.welnelio.exchange2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.welnelio.exchange2.im.cache.ChatUtils;
import com.welnelio.exchange2.model.Contacts;

// 弹出菜单
class ContactOptionsDialogListener implements
        DialogInterface.OnClickListener {
    final ContactsDetailsActivity activity;
    /**
     * Position in the details adapter's items whose "phoneNo" and "phoneType" values are used by
     * every choice.
     */
    private final int itemIndex;

    ContactOptionsDialogListener(ContactsDetailsActivity activity,
            int itemIndex) {
        this.activity = activity;
        this.itemIndex = itemIndex;
    }

    @Override
    public void onClick(DialogInterface dialog, final int which) {
        switch (which) {
            case 0:// 信息纠错
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        activity);
                // The contact is read again by contactId. If it is found, its address and website
                // fields are set on this object to the row's phoneNo and phoneType before it goes
                // to buildRecoveryView. If it is not found, null is passed on.
                Contacts contact = activity.contactDao
                        .findContactById(activity.contactId);
                if (contact != null) {
                    contact.setAddress(activity.adapter
                            .getItems().get(itemIndex).get("phoneNo")
                            .toString());
                    contact.setWebsite(activity.adapter
                            .getItems().get(itemIndex).get("phoneType")
                            .toString());
                }
                View view = activity.buildRecoveryView(contact);
                // Commit hands the same contact and view to RecoveryCommitListener, and cancel
                // goes to ForceShowDismissListener.
                builder.setTitle("信息纠错(勾选并提交)")
                        .setView(view)
                        .setNeutralButton(
                                activity.getString(R.string.dialog_commit),
                                new RecoveryCommitListener(this, contact, view))
                        .setNegativeButton(
                                activity.getString(R.string.dialog_cancel),
                                new ForceShowDismissListener(this)).create()
                        .show();
                break;
            case 1:// 发送短信
                String phoneNo = activity.adapter
                        .getItems().get(itemIndex).get("phoneNo").toString();
                // The third argument is the prefilled text: here only the share suffix.
                ChatUtils.openChat(activity, phoneNo,
                        activity.displayName,
                        activity.exchangeDao.getShareSuffix());
                break;
            case 2:// 推荐给好友
                String smsPhoneNo = activity.adapter
                        .getItems().get(itemIndex).get("phoneNo").toString();
                // The share text is the app_share_sms string, a space, then the share suffix.
                String msg = activity.getString(R.string.app_share_sms)
                        + " " + activity.exchangeDao.getShareSuffix();
                ChatUtils.openChat(activity, smsPhoneNo,
                        activity.displayName, msg);
                break;
        }
    }
}
