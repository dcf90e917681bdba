/*
 * Highlights the SMS area while a finger is down or moving on it, and restores a transparent
 * background on any other action, such as up or cancel.
 */
package com.welnelio.exchange2;

import android.view.MotionEvent;
import android.view.View;

class ItemTouchHighlightListener implements View.OnTouchListener {
    final ContactsAdapter adapter;

    ItemTouchHighlightListener(ContactsAdapter contactsAdapter) {
        this.adapter = contactsAdapter;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                v.setBackgroundColor(adapter.activity.getResources().getColor(R.color.color_click_bg));
                break;
            default:
                v.setBackgroundColor(adapter.activity.getResources().getColor(android.R.color.transparent));
        }
        // Returns false so the event still reaches the view's click handling.
        return false;
    }
}
