package com.welnelio.exchange2;

import android.view.View;

import com.welnelio.exchange2.im.cache.ChatUtils;

import java.util.Map;

class SmsClickListener implements View.OnClickListener {
    private final int position;
    final ContactsAdapter adapter;

    SmsClickListener(ContactsAdapter contactsAdapter, int position) {
        this.adapter = contactsAdapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The number is read at click time from the activity's adapter at the captured position.
        final String phone = ((Map) adapter.activity.adapter.getItems().get(position))
                .get("phoneNo").toString();
        // Opens a chat to that number, using the activity's display name and the SMS signature
        // from the exchange DAO.
        ChatUtils.openChat(adapter.activity, phone,
                adapter.activity.displayName, adapter.activity.exchangeDao
                        .getSmsSignature());
    }
}
