/*
 * Opens the group chat screen for one department when its chat button is tapped. The department is
 * looked up first, and its contacts are loaded in the activity's current sortOrder. A department
 * with at most 50 contacts goes to ChatAndSmsSendActivity, with its id and the contact list passed
 * as extras. Above 50, a toast shows the limit instead. The adapter reaches the activity's DAOs
 * and sortOrder.
 */
package com.welnelio.exchange2;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.welnelio.exchange2.im.activity.ChatAndSmsSendActivity;
import com.welnelio.exchange2.im.model.Contact;
import com.welnelio.exchange2.model.CardInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class ChatClickListener implements View.OnClickListener {
    final DeptListAdapter adapter;

    ChatClickListener(DeptListAdapter deptlistadapter, String s) {
        adapter = deptlistadapter;
        deptId = s;
    }

    public void onClick(View view) {
        // getDept must find the department here, because getCompany is called on the result with
        // no null check.
        CardInfo cardinfo = adapter.activity.deptDao.getDept(deptId);
        // sortOrder holds an integer as text, such as "0" or "1", and is parsed on every tap.
        List list = adapter.activity.contactDao.listContactsByExchangeAndDept(cardinfo.getCompany(),
                deptId, Integer.parseInt(adapter.activity.sortOrder));
        // The limit is inclusive: 50 contacts open the chat screen, 51 show the tip.
        if (list.size() <= 50) {
            ArrayList deptIds = new ArrayList();
            ArrayList contacts = new ArrayList();
            deptIds.add(deptId);
            Contact contact;
            // The update clause runs after the body, so each contact is added only after it has
            // been marked selected.
            for (Iterator iterator = list.iterator(); iterator.hasNext(); contacts.add(contact)) {
                contact = (Contact) iterator.next();
                // The Contact objects from the DAO list are changed in place; no copies are made.
                contact.selected = true;
            }
            Intent intent = new Intent(adapter.activity, ChatAndSmsSendActivity.class);
            intent.putStringArrayListExtra("ChatAndSmsReceiveChooseDeptId", deptIds);
            intent.putExtra("ChatAndSmsReceiveChooseContacts", contacts);
            adapter.activity.startActivity(intent);
            deptIds.clear();
            contacts.clear();
        } else {
            Toast.makeText(
                    adapter.activity,
                    String.format(
                            adapter.activity.getString(R.string.chat_selected_max_count_tips), new Object[] {
                                Integer.valueOf(50)
                            }), Toast.LENGTH_SHORT).show();
        }
        list.clear();
    }

    private final String deptId;
}
