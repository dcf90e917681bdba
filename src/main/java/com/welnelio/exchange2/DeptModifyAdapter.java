/*
 * List adapter for the department change screen that renders the activity's flatItems list, where
 * each entry is a DeptNode, a DeptGroup or a DeptChange. Each row view holds three sections, and
 * getView shows only the section that matches the entry's type. Group rows show the change kind,
 * the item count and an arrow for the expanded state. A click on a group row flips its expansion
 * through GroupToggleListener, which asks the activity's handler to rebuild flatItems. The adapter
 * keeps no list of its own, so its rows follow whatever flatItems holds when the list view asks.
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

class DeptModifyAdapter extends BaseAdapter
{

    public DeptModifyAdapter(DeptModifyShowActivity deptmodifyshowactivity, Context ctx)
    {
        super();
        activity = deptmodifyshowactivity;
        context = ctx;
        inflater = LayoutInflater.from(context);
    }

    /**
     * A null flatItems gives zero rows, so the list view can be shown before buildFlatList has
     * run.
     */
    public int getCount()
    {
        int i;
        if(activity.flatItems != null)
            i = activity.flatItems.size();
        else
            i = 0;
        return i;
    }

    public Object getItem(int i)
    {
        // Unlike getCount, this does not guard against a null list; it is valid only for positions
        // below getCount.
        return activity.flatItems.get(i);
    }

    public long getItemId(int i)
    {
        // Row ids are just positions, so they change whenever flatItems is rebuilt.
        return (long)i;
    }

    public View getView(int i, View view, ViewGroup viewgroup)
    {
        Object obj;
        DeptViewHolder deptviewholder;
        obj = activity.flatItems.get(i);
        // View holder pattern: a new row is inflated and its children looked up once; a reused row
        // takes the holder from its tag instead of calling findViewById again.
        if(view == null)
        {
            deptviewholder = new DeptViewHolder(activity);
            view = inflater.inflate(R.layout.deptmodifyshow_item, null);
            deptviewholder.exchangeLayout = (LinearLayout)view.findViewById(R.id.deptmodifyshow_item_layout_exchange);
            deptviewholder.actionLayout = (LinearLayout)view.findViewById(R.id.deptmodifyshow_item_layout_action);
            deptviewholder.deptLayout = (LinearLayout)view.findViewById(R.id.deptmodifyshow_item_layout_dept);
            deptviewholder.exchangeText = (TextView)view.findViewById(R.id.deptmodifyshow_item_text_exchange);
            deptviewholder.actionText = (TextView)view.findViewById(R.id.deptmodifyshow_item_text_action);
            deptviewholder.deptText = (TextView)view.findViewById(R.id.deptmodifyshow_item_text_dept);
            deptviewholder.actionFlag = (ImageView)view.findViewById(R.id.deptmodifyshow_item_flag_action);
            view.setTag(deptviewholder);
        } else
        {
            deptviewholder = (DeptViewHolder)view.getTag();
        }
        if(obj instanceof DeptNode)
        {
            // Exactly one of the three sections shows per row.
            deptviewholder.exchangeLayout.setVisibility(View.VISIBLE);
            deptviewholder.actionLayout.setVisibility(View.GONE);
            deptviewholder.deptLayout.setVisibility(View.GONE);
            DeptNode deptnode = (DeptNode)obj;
            deptviewholder.exchangeText.setText(deptnode.deptName);
            // A new listener is created on every bind; ExchangeItemClickListener does nothing on
            // click.
            view.setOnClickListener(new ExchangeItemClickListener(this));
        } else
        if(obj instanceof DeptGroup)
        {
            deptviewholder.exchangeLayout.setVisibility(View.GONE);
            deptviewholder.actionLayout.setVisibility(View.VISIBLE);
            deptviewholder.deptLayout.setVisibility(View.GONE);
            final DeptGroup group = (DeptGroup)obj;
            StringBuilder stringbuilder = new StringBuilder();
            // Types 0, 1 and 2 each add a fixed label; any other type leaves the label empty, so
            // only the count text follows.
            switch(group.changeType)
            {
            case 0: // '\0'
                stringbuilder.append("\u65B0\u589E");
                break;

            case 1: // '\001'
                stringbuilder.append("\u53D8\u66F4");
                break;

            case 2: // '\002'
                stringbuilder.append("\u88C1\u64A4");
                break;
            }
            // group.items must not be null here because its size is read; a group with 3 items
            // puts " 3 " between the label and a fixed suffix.
            stringbuilder.append((new StringBuilder(" ")).append(group.items.size()).append(" \u4E2A\u90E8\u95E8").toString());
            deptviewholder.actionText.setText(stringbuilder);
            int j;
            // arrow02 marks an expanded group and arrow01 a collapsed one.
            if(group.expanded)
                j = R.drawable.fl_item_arrow02;
            else
                j = R.drawable.fl_item_arrow01;
            deptviewholder.actionFlag.setImageResource(j);
            // The listener captures this group, so a click flips exactly this group's expanded
            // flag.
            view.setOnClickListener(new GroupToggleListener(this, group));
        } else
        if(obj instanceof DeptChange)
        {
            deptviewholder.exchangeLayout.setVisibility(View.GONE);
            deptviewholder.actionLayout.setVisibility(View.GONE);
            deptviewholder.deptLayout.setVisibility(View.VISIBLE);
            DeptChange deptchange = (DeptChange)obj;
            // Path segments are separated by ^ in the data; replaceAll takes a regex, so the caret
            // is escaped, and each one becomes a spaced separator glyph, as in A^B.
            StringBuilder pathText = new StringBuilder(deptchange.oldPath.replaceAll("\\^", " \u25b6 "));
            // When newPath is set, the text becomes the formatted newPath, then a fixed middle
            // line, then the formatted old path; without newPath only the old path shows.
            if(deptchange.newPath != null)
            {
                String oldPath = pathText.toString();
                pathText.setLength(0);
                pathText.append((new StringBuilder(String.valueOf(deptchange.newPath.replaceAll("\\^", " \u25b6 ")))).append("\n\u3000\u53D8\u66F4\u4E3A\n").append(oldPath).toString());
            }
            deptviewholder.deptText.setText(pathText);
            view.setOnClickListener(new DeptItemClickListener2(this));
        }
        return view;
    }

    final DeptModifyShowActivity activity;
    private Context context;
    private LayoutInflater inflater;
}
