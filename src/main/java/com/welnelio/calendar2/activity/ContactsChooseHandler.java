/*
 * Handler that receives result messages for the contact chooser. Every message first dismisses the
 * progress dialog if it is showing. what 2000 shows an error dialog built from the bundle's
 * "error" text, and that dialog closes the chooser when OK is pressed. what 2001 sets RESULT_OK
 * and finishes the chooser.
 */
package com.welnelio.calendar2.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.welnelio.exchange2.R;

class ContactsChooseHandler extends Handler {
    final MultiChooseCalendarContacts contactsChooser;

    ContactsChooseHandler(MultiChooseCalendarContacts contactsChooser) {
        this.contactsChooser = contactsChooser;
    }

    public void handleMessage(Message message) {
        if (contactsChooser.progressDialog.isShowing()) {
            contactsChooser.progressDialog.dismiss();
        }
        switch (message.what) {
        case 2000:
            try {
                Bundle bundle = message.getData();
                // The message is the localized error prefix followed by the bundle's error string;
                // if the key is missing, "null" is appended.
                String error = this.contactsChooser
                        .getString(R.string.multi_choose_exchangecontacts_message_error)
                        + bundle.getString("error");
                new AlertDialog.Builder(this.contactsChooser)
                        .setTitle(R.string.multi_choose_exchangecontacts_title)
                        .setMessage(error)
                        .setPositiveButton(R.string.dialog_ok,
                                new ErrorDialogListener(this)).create().show();
                bundle.clear();
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;
        // Any other what value only dismisses the progress dialog.
        case 2001: {
            try {
                contactsChooser.setResult(Activity.RESULT_OK);
                contactsChooser.finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        }
    }
}
