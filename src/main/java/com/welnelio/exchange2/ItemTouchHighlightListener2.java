/*
 * Highlights a row's button area while it is touched. A press or a move paints color_click_bg, and
 * any other action, such as release or cancel, restores transparency.
 */
package com.welnelio.exchange2;

import android.view.MotionEvent;
import android.view.View;

class ItemTouchHighlightListener2 implements View.OnTouchListener {
    final DeptListAdapter adapter;

    ItemTouchHighlightListener2(DeptListAdapter deptlistadapter) {
        adapter = deptlistadapter;
    }

    public boolean onTouch(View view, MotionEvent motionevent) {
        switch (motionevent.getAction()) {
            // 0 and 2 are MotionEvent.ACTION_DOWN and ACTION_MOVE.
            case 0:
            case 2:
                view.setBackgroundColor(adapter.activity.getResources().getColor(
                        R.color.color_click_bg));
                break;

            default:
                view.setBackgroundColor(adapter.activity.getResources().getColor(
                        android.R.color.transparent));
                break;
        }
        // Returning false leaves the event unconsumed, so the adapter's click listener still gets
        // the tap.
        return false;
    }
}
