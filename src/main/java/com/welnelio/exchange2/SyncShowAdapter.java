/*
 * List adapter for the sync summary screen, where each item is a HashMap with "Text", "Group" and
 * "Type" entries. getView fills the row's type, count, arrow and name views from the map, taking
 * the count from the activity's countList and the arrow from its showAdd, showModify or showDelete
 * flag. It then shows the tip layout for "Tip" rows and the detail layout for all others.
 * SyncShowItemClickListener flips those flags and the activity refreshes, so the arrows follow.
 */
package com.welnelio.exchange2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

/**
 * 显示Adapter
 * 
 */
class SyncShowAdapter extends BaseAdapter
{
    /**
     * Re-created from the context each time a new row view is inflated.
     */
    private LayoutInflater inflater;

    private Context context;

    private List items;
    final SyncShowActivity activity;

    public SyncShowAdapter(SyncShowActivity syncshowactivity, Context context, List items)
    {
        super();
        activity = syncshowactivity;
        this.context = context;
        this.items = items;
    }

    /**
     * Casts the stored element to HashMap, so a list holding another Map type throws
     * ClassCastException here.
     */
    public HashMap getItemAt(int position)
    {
        return (HashMap)items.get(position);
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public Object getItem(int position)
    {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The position doubles as the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        SyncShowItemViewHolder viewHolder = null;
        HashMap item = (HashMap)items.get(position);
        if (convertView == null)
        {
            viewHolder = new SyncShowItemViewHolder(activity);
            inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.syncshow_item, null);

            viewHolder.tipLayout = (LinearLayout)convertView.findViewById(R.id.syncshow_item_tip);
            viewHolder.detailLayout = (LinearLayout)convertView.findViewById(R.id.syncshow_item_detail);
            viewHolder.typeView = (TextView)convertView.findViewById(R.id.syncshow_item_type);
            viewHolder.countView = (TextView)convertView.findViewById(R.id.syncshow_item_count);
            viewHolder.arrowView = (ImageView)convertView.findViewById(R.id.syncshow_item_arrow);
            viewHolder.nameView = (TextView)convertView.findViewById(R.id.syncshow_item_name);

            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (SyncShowItemViewHolder)convertView.getTag();
        }

        // Colours are re-applied on every call, so recycled rows also take the current theme's
        // colours.
        viewHolder.typeView.setTextColor(activity.settingsManager.getThemeColors().getListBigTextColor());
        viewHolder.countView.setTextColor(activity.settingsManager.getThemeColors().getListSmallTextColor());
        viewHolder.nameView.setTextColor(activity.settingsManager.getThemeColors().getListBigTextColor());

        viewHolder.typeView.setText((CharSequence)item.get("Text"));
        // Group picks the countList slot and the flag, case ignored: Add uses 0 and showAdd,
        // Modify 1 and showModify, Delete 2 and showDelete; with any other group the count and
        // arrow keep what the reused view last showed.
        if (((String)item.get("Group")).equalsIgnoreCase("Add"))
        {
            // The syncshow_count string holds "#" as a placeholder; with countList.get(0) equal to
            // 3, every "#" is replaced by "3".
            viewHolder.countView.setText(activity.getString(R.string.syncshow_count).replace("#",
                    String.valueOf(activity.countList.get(0))));
            // arrow02 is used while the group's flag is true, arrow01 otherwise.
            viewHolder.arrowView.setImageResource(activity.showAdd ? R.drawable.fl_item_arrow02
                    : R.drawable.fl_item_arrow01);
        }
        else if (((String)item.get("Group")).equalsIgnoreCase("Modify"))
        {
            viewHolder.countView.setText(activity.getString(R.string.syncshow_count).replace("#",
                    String.valueOf(activity.countList.get(1))));
            viewHolder.arrowView.setImageResource(activity.showModify ? R.drawable.fl_item_arrow02
                    : R.drawable.fl_item_arrow01);
        }
        else if (((String)item.get("Group")).equalsIgnoreCase("Delete"))
        {
            viewHolder.countView.setText(activity.getString(R.string.syncshow_count).replace("#",
                    String.valueOf(activity.countList.get(2))));
            viewHolder.arrowView.setImageResource(activity.showDelete ? R.drawable.fl_item_arrow02
                    : R.drawable.fl_item_arrow01);
        }

        viewHolder.nameView.setText((CharSequence)item.get("Text"));
        // Only Type "Tip" (any case) selects the tip layout; every other type shows the detail
        // layout.
        if (((String)item.get("Type")).equalsIgnoreCase("Tip"))
        {
            viewHolder.tipLayout.setVisibility(View.VISIBLE);
            viewHolder.detailLayout.setVisibility(View.GONE);
        }
        else
        {
            viewHolder.tipLayout.setVisibility(View.GONE);
            viewHolder.detailLayout.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

}
