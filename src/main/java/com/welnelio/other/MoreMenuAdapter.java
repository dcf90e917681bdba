/*
 * Draws the More screen's menu rows from maps holding an icon, a text and an intent. Each row gets
 * a top, middle or bottom background by its position and a MoreItemClickListener. The sync and
 * calendar rows get a small badge on their icon while the activity's showDeptMark or
 * showScheduleMark is set. The badge is kept in the row's tag so a recycled row can hide it before
 * reuse. The parent SimpleAdapter gets null from and to arrays because this getView binds
 * everything itself.
 */
package com.welnelio.other;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.welnelio.exchange2.R;
import com.readystatesoftware.viewbadger.BadgeView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class MoreMenuAdapter extends SimpleAdapter {
    final MoreActivity activity;
    private List items;
    private LayoutInflater inflater;
    private int itemLayout;

    public MoreMenuAdapter(MoreActivity activity, Context context, List items, int itemLayout) {
        super(context, items, itemLayout, null, null);
        this.activity = activity;
        // The null check covers only this field; the parent adapter keeps the list exactly as
        // passed.
        this.items = items == null ? new ArrayList() : items;
        this.itemLayout = itemLayout;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 将xml布局转换为view对象，使得每个Item中的UI组件可通过findViewById()来获取实例，
        // 从而可为组件设定事件或其他内容
        if (convertView == null) {
            convertView = inflater.inflate(itemLayout, null);
        }
            Map item = (Map) items.get(position);

            ImageView itemImageView = (ImageView) convertView.findViewById(R.id.more_item_icon);
            itemImageView.setImageDrawable((Drawable) item.get("icon"));

            TextView itemTextView = (TextView) convertView.findViewById(R.id.more_item_text);
            itemTextView.setText(item.get("text").toString());

            // With 3 rows the backgrounds run top, middle, bottom; a single row takes the top
            // background because position 0 is tested first.
            if (position == 0) {
                convertView.setBackgroundResource(R.drawable.bg_item_top);
            } else if (position == items.size() - 1) {
                convertView.setBackgroundResource(R.drawable.bg_item_bottom);
            } else {
                convertView.setBackgroundResource(R.drawable.bg_item_middle);
            }

            final String text = (String) item.get("text");
            final Intent intent = (Intent) item.get("intent");
            convertView.setOnClickListener(new MoreItemClickListener(this, intent, text));

            // A recycled row may still carry the badge of the item it showed before, so it is
            // hidden and untagged before deciding whether this item needs one.
            if (convertView.getTag() instanceof BadgeView) {
                ((BadgeView) convertView.getTag()).hide();
                convertView.setTag(null);
            }
            if (activity.getString(R.string.more_item_sync).equals(text) && activity.showDeptMark) {
                BadgeView deptView = new BadgeView(activity, itemImageView);
                deptView.setBackgroundResource(R.drawable.badge_ifaux);
                // The minimum and maximum sizes of 5 pin the badge to a fixed 5 by 5 pixel dot.
                deptView.setMinHeight(5);
                deptView.setMinWidth(5);
                deptView.setMaxWidth(5);
                deptView.setMaxHeight(5);
                deptView.setBadgePosition(2);
                deptView.setBadgeMargin(0, 0);
                deptView.show();
                convertView.setTag(deptView);
            } else if (activity.getString(R.string.more_item_calendar).equals(text) && activity.showScheduleMark) {
                BadgeView scheduleView = new BadgeView(activity, itemImageView);
                scheduleView.setBackgroundResource(R.drawable.badge_ifaux);
                scheduleView.setMinHeight(5);
                scheduleView.setMinWidth(5);
                scheduleView.setMaxWidth(5);
                scheduleView.setMaxHeight(5);
                scheduleView.setBadgePosition(2);
                scheduleView.setBadgeMargin(0, 0);
                scheduleView.show();
                convertView.setTag(scheduleView);
            }
        return convertView;
    }
}
