/*
 * Opens the contact detail screen for a tapped list row, passing the row's cId value as a string
 * extra under the same column name.
 */
package com.welnelio.exchange2;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.welnelio.exchange2.dao.ContactColumn;

import java.util.Map;

class ContactItemClickListener2 implements
        AdapterView.OnItemClickListener {
    final ContactsListActivity activity;

    ContactItemClickListener2(ContactsListActivity contactsListActivity) {
        this.activity = contactsListActivity;
    }

    @Override
            public void onItemClick(AdapterView<?> parent,
                                                    View view, int position, long id) {
                Intent intent = new Intent(activity, ContactsDetailsActivity.class);
                // Reads the row at the tapped position from adapter.getItems(), so the position
                // indexes the currently filtered list. A row whose map has no cId would throw on
                // toString.
                intent.putExtra(ContactColumn.cId.toString(), ((Map) activity.adapter.getItems()
                        .get(position)).get(ContactColumn.cId.toString()).toString());
        activity.startActivity(intent);
    }
}
