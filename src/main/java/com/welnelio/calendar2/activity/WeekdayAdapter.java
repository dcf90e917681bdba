/*
 * Adapter for the weekday header row of the month calendar: seven cells, Sunday first, each a new
 * LinearLayout holding a centered TextView with that day's string resource. Items are the string
 * resource ids themselves, and colors come from the calendar activity's resources.
 */
package com.welnelio.calendar2.activity;

import android.app.Activity;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnelio.exchange2.R;

public class WeekdayAdapter extends BaseAdapter {
    final CalendarActivity calendarActivity;
    // Days in Week
    int dayNameIds[] = { R.string.Sun, R.string.Mon, R.string.Tue,
            R.string.Wed, R.string.Thu, R.string.Fri, R.string.Sat };

    /**
     * Context used to build the cell views; resources are read from calendarActivity instead.
     */
    private Activity activity;

    public WeekdayAdapter(CalendarActivity calendarActivity, Activity activity) {
        this.calendarActivity = calendarActivity;
        this.activity = activity;
    }

    public int getCount() {
        return dayNameIds.length;
    }

    public Object getItem(int position) {
        // Returns the boxed resource id, which getView unboxes to look up the label.
        return dayNameIds[position];
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        // convertView is ignored, so a new container and TextView are built on every call.
        LinearLayout container = new LinearLayout(activity);
        TextView tv = new TextView(activity);
        Resources r = calendarActivity.getResources();
        tv.setFocusable(false);
        tv.setBackgroundColor(r.getColor(R.color.calendar_background));
        tv.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        int dayId = ((Integer) this.getItem(position)).intValue();
        tv.setTextColor(r.getColor(R.color.no_month));
        // Saturday and Sunday get the same background color as the other days, so all seven cells
        // end up alike.
        if (dayId == R.string.Sat) {
            tv.setBackgroundColor(r.getColor(R.color.calendar_background));
        } else if (dayId == R.string.Sun) {
            tv.setBackgroundColor(r.getColor(R.color.calendar_background));
        }
        // The int overload of setText treats the id as a string resource.
        tv.setText(((Integer) this.getItem(position)).intValue());

        container.addView(tv, params);
        return container;
    }
}
