/*
 * Opens AssistantWeekListActivity for the contact shown on the details screen, passing the
 * contact's data as a serialized KeyValueEntry extra.
 */
package com.welnelio.exchange2;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.welnelio.assistant.activity.AssistantWeekListActivity;
import com.welnelio.calendar2.model.KeyValueEntry;

class AssistantClickListener implements View.OnClickListener {
    final ContactsDetailsActivity activity;

    AssistantClickListener(ContactsDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Log.i("ContactsDetailsActivity", "check assistant btn click");
        Intent intent = new Intent(activity, AssistantWeekListActivity.class);
        // The receiver gets the company in value, the phone in label and the group name in key,
        // all under the extra "person".
        KeyValueEntry person = new KeyValueEntry();
        person.value = activity.contact.getCompany();
        person.label = activity.contact.getPhone();
        person.key = activity.contact.getGroupName();
        intent.putExtra("person", person);
        activity.startActivity(intent);
    }
}
