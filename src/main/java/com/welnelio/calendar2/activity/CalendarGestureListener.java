/*
 * Gesture handling for the month calendar. A horizontal fling flips the month pager by one page
 * and moves the activity's month. A single tap on a day cell marks that day as selected in all
 * three month adapters and opens the day schedule screen for it. The listener reads and changes
 * the activity's flipper, animations, grid, adapters and selected calendar directly, so those
 * fields must be set before gestures arrive.
 */
package com.welnelio.calendar2.activity;

import android.content.Intent;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.welnelio.calendar2.sync.DateUtils2;

import java.util.Date;

class CalendarGestureListener extends GestureDetector.SimpleOnGestureListener {
    final CalendarActivity calendarActivity;

    CalendarGestureListener(CalendarActivity calendarActivity) {
        this.calendarActivity = calendarActivity;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
            float velocityY) {

        boolean isHandled = false;
        try {
            // A fling that drifts more than 250 pixels vertically is not treated as a month swipe
            // and is reported as unhandled.
            if (Math.abs(e1.getY() - e2.getY()) > 250) {
                return false;
            }
            // A leftward fling goes forward one month; for example, moving from x=400 to x=250 at
            // 900 px/s gives 150 > 120 and a speed above 200, so it advances.
            if ((e1.getX() - e2.getX() > 120)
                    && (Math.abs(velocityX) > 200)) {
                calendarActivity.viewFlipper.setInAnimation(calendarActivity.slideLeftIn);
                calendarActivity.viewFlipper.setOutAnimation(calendarActivity.slideLeftOut);
                calendarActivity.viewFlipper.showNext();
                // 月切换
                calendarActivity.moveToNextMonth();
                isHandled = true;
            } else if ((e2.getX() - e1.getX() > 120)
                    && (Math.abs(velocityX) > 200)) {
                calendarActivity.viewFlipper.setInAnimation(calendarActivity.slideRightIn);
                calendarActivity.viewFlipper.setOutAnimation(calendarActivity.slideRightOut);
                calendarActivity.viewFlipper.showPrevious();
                // 月切换
                calendarActivity.moveToPreviousMonth();
                isHandled = true;
            }
        } catch (Exception e) {
        }
        return isHandled;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        // pointToPosition returns -1 when the tap is not over any cell, and then nothing happens.
        int position = calendarActivity.currentMonthGrid.pointToPosition((int) event
                .getX(), (int) event.getY());

        if (position != -1) {
            // The selected date is the tapped cell's adapter item, and all three month adapters get
            // it so each page highlights the same day.
            Date day = (Date) calendarActivity.currentMonthGrid.getAdapter().getItem(position);
            if (day != null) {
                calendarActivity.selectedCalendar.setTime(day);
                calendarActivity.prevMonthAdapter.setSelectedDate(calendarActivity.selectedCalendar);
                calendarActivity.prevMonthAdapter.notifyDataSetChanged();

                calendarActivity.currentMonthAdapter.setSelectedDate(calendarActivity.selectedCalendar);
                calendarActivity.currentMonthAdapter.notifyDataSetChanged();

                calendarActivity.nextMonthAdapter.setSelectedDate(calendarActivity.selectedCalendar);
                calendarActivity.nextMonthAdapter.notifyDataSetChanged();
            }

            // The tapped date is passed to the day screen as a yyyy-MM-dd string under the "day"
            // extra.
            String clickTime = DateUtils2.formatDate(
                    (Date) calendarActivity.currentMonthGrid.getAdapter()
                            .getItem(position), "yyyy-MM-dd");

            Intent intent = new Intent(calendarActivity,
                    DayScheduleActivity.class);
            intent.putExtra("day", clickTime);
            calendarActivity.startActivity(intent);
        }
        // Returning false reports the tap as not consumed.
        return false;
    }
}
