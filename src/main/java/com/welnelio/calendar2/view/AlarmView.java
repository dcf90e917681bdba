/*
 * Custom layout holding an editable list of up to five reminder rows, each a spinner of preset
 * intervals plus a delete button. Rows live in alarmLayout, and a row's index there is also its
 * index in the intervals list of millisecond values. The add, delete and spinner listeners in this
 * package change rows or intervals and then call notifyAlarmChanged, which hands the list to the
 * registered OnAlarmChangedListener. setViews rebuilds rows from saved intervals, and
 * selectInterval and AlarmSpinnerListener map between spinner positions and milliseconds in
 * opposite directions.
 */
package com.welnelio.calendar2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.welnelio.exchange2.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 提醒设置视图
 */
public class AlarmView extends LinearLayout {
    /**
     * Container of the reminder rows; package-private so the row listeners can look up and remove
     * rows by index.
     */
    LinearLayout alarmLayout;
    private Button addButton;
    private Context context;
    private OnAlarmChangedListener alarmChangedListener;
    //用于缓存Spinner的数据
    List intervals = new ArrayList();
    private LayoutInflater inflater;

    public AlarmView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        // The header, which holds alarmLayout and the add button, is inflated once here, so
        // alarmLayout is set before any other method runs.
        addView(inflateHeader());
    }

    public View inflateHeader() {
        View alarmView = LayoutInflater.from(context).inflate(R.layout.alarm_view, null);

        alarmLayout = (LinearLayout) alarmView.findViewById(R.id.ly1);
        addButton = (Button) alarmView.findViewById(R.id.alarm_add);

        addButton.setOnClickListener(new AlarmAddClickListener(this));
        return alarmView;
    }

    /**
     * Only the view is added here; the intervals entry is written by AlarmSpinnerListener when the
     * new row's spinner reports its selection.
     */
    public void addAlarmRow(int interval) {
        View alarmRowView = createAlarmRow(interval);
        if (alarmRowView != null) {
            alarmLayout.addView(alarmRowView);
        }
    }

    public void setSpinnerSelection(int interval, int childIndex) {
        // An out-of-range childIndex yields null from getChildAt, and the call then does nothing.
        View childView = alarmLayout.getChildAt(childIndex);
        if (childView != null) {
            LinearLayout linearLayout = (LinearLayout) childView;
            Spinner spinner = (Spinner) linearLayout.findViewById(R.id.alarm_spinner);
            selectInterval(interval, spinner);
        }
    }

    /**
     * Inverse of the mapping in AlarmSpinnerListener: 3,600,000 ms selects position 4, and a value
     * with no matching case leaves the spinner's selection unchanged.
     */
    public void selectInterval(int interval, Spinner spinner) {
        switch (interval) {
            case 0:
                spinner.setSelection(0);
                break;
            case 5 * 60 * 1000://相隔5分钟
                spinner.setSelection(1);
                break;
            case 15 * 60 * 1000://相隔15分钟
                spinner.setSelection(2);
                break;
            case 30 * 60 * 1000://相隔30分钟
                spinner.setSelection(3);
                break;
            case 60 * 60 * 1000://相隔1小时
                spinner.setSelection(4);
                break;
            case 3 * 60 * 60 * 1000://相隔3小时
                spinner.setSelection(5);
                break;
            case 24 * 60 * 60 * 1000://相隔1天 
                spinner.setSelection(6);
                break;
            default:
                break;
        }
    }

    public View createAlarmRow(int interval) {
        View newAlarmView = null;
        // Once five rows exist this returns null, and both addAlarmRow and setViews skip adding a
        // null row.
        if (alarmLayout.getChildCount() < 5) {//最大显示5个提醒
            inflater = LayoutInflater.from(context);
            newAlarmView = inflater.inflate(R.layout.alarm_view2, null);
            Button deleteButton = (Button) newAlarmView.findViewById(R.id.alarm_del);
            deleteButton.setOnClickListener(new AlarmDeleteClickListener(this));
            Spinner spinner = (Spinner) newAlarmView.findViewById(R.id.alarm_spinner);
            // Spinner positions follow this array's order, which must line up with the 0 to 6
            // cases in selectInterval and AlarmSpinnerListener.
            String[] strArr = getResources().getStringArray(R.array.calendar_alarm_interval_names);
            ArrayAdapter adapter =
                    new ArrayAdapter<String>(context,
                            android.R.layout.simple_spinner_item,
                            android.R.id.text1, strArr);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(adapter);
            spinner.setOnItemSelectedListener(new AlarmSpinnerListener(this));
            selectInterval(interval, spinner);
        }

        return newAlarmView;
    }

    public void notifyAlarmChanged() {
        if (alarmChangedListener != null) {
            alarmChangedListener.onAlarmsChanged(intervals);
        }
    }

    public void setOnAlarmChangedLisener(OnAlarmChangedListener alarmChangedListener) {
        this.alarmChangedListener = alarmChangedListener;
    }

    /**
     * A null or empty list leaves the view with no rows; -1 entries are skipped, and entries past
     * the fifth row are dropped because createAlarmRow returns null.
     */
    public void setViews(List alarmIntervals) {
        alarmLayout.removeAllViews();
        if (alarmIntervals == null || alarmIntervals.size() <= 0) {
            return;
        }
        // Each element is unboxed to int, so the list must hold only non-null Integer values.
        for (int i : (List<Integer>) alarmIntervals) {
            if (i != -1) {
                View view = createAlarmRow(i);
                if (view != null) {
                    alarmLayout.addView(view);
                }
            }
        }
    }
}
