/*
 * Abstract dialog for picking a seven-day range. The start date comes from the constructor or from
 * a DatePickerDialog, and the end date is always derived from it. onCreate binds the date and
 * weekday views and wires the start-date row, OK and Cancel buttons to listener classes in this
 * package that reach back into the package-private fields. OK dismisses and passes both dates to
 * the subclass's onDatesChanged.
 */
package com.welnelio.calendar2.view;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.welnelio.calendar2.sync.DateUtils2;
import com.welnelio.exchange2.R;

import java.util.Calendar;
import java.util.Date;

/**
 * 显示日期改变对话框
 */
public abstract class ChangeDateDialog extends Dialog {

    private TextView startDateView;
    private TextView endDateView;
    private TextView startWeekdayView;
    private TextView endWeekdayView;
    /**
     * Shared with StartDateClickListener, which hands it to the DatePickerDialog it opens.
     */
    DatePickerDialog.OnDateSetListener dateSetListener = new ChangeDateSetListener(this);

    Date startDate;
    Date endDate;
    Context context;

    public ChangeDateDialog(Context context, Date defaultDate) {
        super(context);
        this.context = context;
        // The end date is derived here, but the views do not exist until onCreate, which then
        // calls refreshDates.
        setStartDate(defaultDate);
    }

    /**
     * 刷新日期
     */
    final void refreshDates() {
        // The text views are bound in onCreate, so this works only after the dialog has been
        // created.
        startDateView.setText(DateUtils2.formatDate(startDate, "yyyy年M月d日"));
        endDateView.setText(DateUtils2.formatDate(endDate, "yyyy年M月d日"));
        Calendar cal = Calendar.getInstance();
        cal.setTime(startDate);
        startWeekdayView.setText(DateUtils2.weekdayName(cal.get(Calendar.DAY_OF_WEEK)));
        cal.setTime(endDate);
        endWeekdayView.setText(DateUtils2.weekdayName(cal.get(Calendar.DAY_OF_WEEK)));
    }

    /**
     * The end date is six days after the start, so the range spans seven days: a start on the 1st
     * of a month ends on the 7th.
     */
    public void setStartDate(Date startDate) {
        this.startDate = startDate;
        Calendar cal = Calendar.getInstance();
        cal.setTime(this.startDate);
        cal.add(Calendar.DAY_OF_YEAR, 6);
        endDate = cal.getTime();
    }

    /**
     * 改变后的值会传入该方法
     */
    public abstract void onDatesChanged(Date startDate, Date endDate);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.calendar_assistant_change_date);
        setTitle("日期更改");
        startDateView = (TextView) findViewById(R.id.calendar_assistant_change_date_start);
        endDateView = (TextView) findViewById(R.id.calendar_assistant_change_date_end);
        startWeekdayView = (TextView) findViewById(R.id.calendar_assistant_change_date_start_weekday);
        endWeekdayView = (TextView) findViewById(R.id.calendar_assistant_change_date_end_weekday);
        refreshDates();
        // Tapping the start-date row opens a date picker; the end date has no picker of its own.
        findViewById(R.id.calendar_assistant_change_date_start_layout).setOnClickListener(new StartDateClickListener(this));
        Button okButton = (Button) findViewById(R.id.calendar_assistant_change_date_button_ok);
        okButton.setOnClickListener(new ConfirmClickListener(this));
        Button cancelButton = (Button) findViewById(R.id.calendar_assistant_change_date_button_cancel);
        cancelButton.setOnClickListener(new CancelClickListener(this));
    }
}
