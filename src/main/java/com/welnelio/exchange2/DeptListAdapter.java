/*
 * Binds each department row: head image, name, contact count, and a right-hand button area whose
 * role depends on the row. Row data are Maps keyed by DeptColumn names plus "headImg" and
 * "updateImg". The button area starts as a chat button with a ChatClickListener, unless chat is
 * disabled for the department. It switches to an update button with an UpdateClickListener when
 * the row has a positive modify count and an update image. Text colours come from the activity's
 * skinManager theme.
 */
package com.welnelio.exchange2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import com.welnelio.exchange2.dao.DeptColumn;
import com.welnelio.util.ItemListAdapter;

class DeptListAdapter extends ItemListAdapter {
    final DeptListActivity activity;

    public DeptListAdapter(DeptListActivity deptlistactivity, Context context,
            List list, int i) {
        super(context, list, i);
        activity = deptlistactivity;
    }

    public View getView(int position, View view, ViewGroup viewgroup) {
        // Recycled rows are reused without a view holder, so every child view is looked up again
        // on each call.
        if (view == null) {
            view = getInflater().inflate(getLayoutId(), null);
        }
        TextView item_middle_top = (TextView) view
                .findViewById(R.id.exchange_dept_list_listview_item_middle_top);
        TextView item_middle_bottom_left = (TextView) view
                .findViewById(R.id.exchange_dept_list_listview_item_middle_bottom_left);
        ImageView imghead = (ImageView) view
                .findViewById(R.id.exchange_dept_list_listview_item_img_head);
        View btn_layer = view
                .findViewById(R.id.exchange_dept_list_listview_item_button_img_layout);

        imghead.setImageDrawable((Drawable) ((Map) getItems().get(position)).get("headImg"));
        item_middle_top.setText(((Map) getItems().get(position))
                .get(DeptColumn.dName.toString()).toString());
        item_middle_top.setTextColor(activity.skinManager.getThemeColors().getListBigTextColor());
        // Shows the count followed by a fixed suffix; a dContactsCount of 12 gives "12位联系人".
        item_middle_bottom_left.setText((new StringBuilder(String.valueOf(((Map) getItems()
                .get(position)).get(DeptColumn.dContactsCount.toString()).toString())))
                .append("位联系人").toString());
        item_middle_bottom_left.setTextColor(activity.skinManager.getThemeColors().getListSmallTextColor());

        int updatenum;
        // A missing dModifyCount, which throws on toString, or a non-numeric one falls back to 0,
        // and the update state then stays hidden.
        try {
            updatenum = Integer.parseInt(((Map) getItems().get(position))
                    .get(DeptColumn.dModifyCount.toString()).toString());
        } catch (Exception e) {
            e.printStackTrace();
            updatenum = 0;
        }

        TextView item_middle_bottom_right = (TextView) view
                .findViewById(R.id.exchange_dept_list_listview_item_middle_bottom_right);
        ImageView imgupdate = (ImageView) view
                .findViewById(R.id.exchange_dept_list_listview_item_img_update);
        ImageView imgsms = (ImageView) view
                .findViewById(R.id.exchange_dept_list_listview_item_img_sms);

        // 默认不显示“有更新”
        imgupdate.setVisibility(View.GONE);
        // Visibility, text and background are reset on every bind, because a recycled view may
        // still carry another row's update state.
        imgsms.setVisibility(View.VISIBLE);
        item_middle_bottom_right.setText("");
        btn_layer.setBackgroundColor(activity.getResources().getColor(
                android.R.color.transparent));
        String deptId = ((Map) getItems().get(position)).get(DeptColumn.dId.toString())
                .toString();
        // isChatDisabled is queried on every bind; disabled rows hide the whole button area.
        if (activity.deptDao.isChatDisabled(deptId)) {
            btn_layer.setVisibility(View.GONE);
            imgsms.setVisibility(View.GONE);
        } else {
            btn_layer.setVisibility(View.VISIBLE);
            imgsms.setVisibility(View.VISIBLE);
            // Each bind creates a new listener that captures this row's department id.
            btn_layer.setOnClickListener(new ChatClickListener(this, deptId));
        }
        // The touch highlight is attached in both branches; it returns false, so the click
        // listener still fires.
        btn_layer.setOnTouchListener(new ItemTouchHighlightListener2(this));

        // This branch runs after the chat branch and overrides it. It makes the button area
        // visible even when chat is disabled and replaces the click listener. For example, a
        // dModifyCount of "3" with an updateImg set shows the update text and image and opens the
        // update flow.
        if (updatenum > 0 && ((Map) getItems().get(position)).get("updateImg") != null) {
            // 如果有更新
            btn_layer.setVisibility(View.VISIBLE);
            item_middle_bottom_right.setText("联系人有更新");
            imgupdate.setImageDrawable((Drawable) ((Map) getItems().get(position)).get("updateImg"));
            imgupdate.setVisibility(View.VISIBLE);
            imgsms.setVisibility(View.GONE);
            // The position is captured at bind time and read against the adapter's items when the
            // button is tapped.
            btn_layer.setOnClickListener(new UpdateClickListener(this, position));
        }
        return view;
    }
}
