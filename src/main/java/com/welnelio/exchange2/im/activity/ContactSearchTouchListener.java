/*
 * On any touch of the search box, marks skipNextBack on the multi-choose activity; on a finger
 * lift near the right edge of a non-empty box it clears the text and consumes the event.
 */
package com.welnelio.exchange2.im.activity;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

class ContactSearchTouchListener implements View.OnTouchListener {
    final ChatAndSmsMultiChooseContactsActivity activity;

    ContactSearchTouchListener(ChatAndSmsMultiChooseContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        this.activity.skipNextBack = true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // A tap on the clear icon at the right edge empties the search text
                int curX = (int) event.getX();
                // Example: on a box 400 pixels wide, only lifts at x greater than 362 count as
                // hits on the clear icon.
                if (curX <= view.getWidth() - 38
                        || (TextUtils.isEmpty(this.activity.searchEditText.getText().toString())))
                    break;
                this.activity.searchEditText.setText("");
                int type = this.activity.searchEditText.getInputType();
                // The event is passed on with input type 0, then the saved type is restored.
                this.activity.searchEditText.setInputType(0);
                this.activity.searchEditText.onTouchEvent(event);
                this.activity.searchEditText.setInputType(type);
                return true;
            default:
                break;
        }
        return false;
    }
}
