/*
 * Builds the announcement list rows from items, a list of Announcement objects.
 * notifyDataSetChanged reloads the stored visits for the first item's exchange before redrawing.
 * getView draws the title bold while its announcementId has no visit. An item with an empty
 * announcementId is the paging row: the title "LoadMore" shows the loading text, and any other
 * title shows the "more" text.
 */
package com.welnelio.exchange2.announcement.activity;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnelio.exchange2.R;
import com.welnelio.exchange2.announcement.model.Announcement;
import com.welnelio.exchange2.announcement.provider.AnnouncementVisitProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Rows of the announcement list: title and publish time, bold until the announcement was opened
 * (a visit is stored). The placeholder item (empty announcementId) shows "load more".
 */
class AnnouncementListAdapter extends BaseAdapter {

    final AnnouncementListActivity activity;

    List items = new ArrayList();

    /**
     * Keyed by announcementId; getView checks only whether a key is present.
     */
    private Map visits = new HashMap();

    AnnouncementListAdapter(AnnouncementListActivity activity) {
        this.activity = activity;
    }

    Announcement getAnnouncement(int position) {
        return (Announcement) items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void notifyDataSetChanged() {
        // The read marks are read afresh with the items.
        if (!items.isEmpty()) {
            visits = new AnnouncementVisitProvider().setContext(activity)
                    .getVisitsByExchangeId(getAnnouncement(0).exchangeId);
        }
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is, so every field set below has to be set for both kinds of
        // row.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.announcement_list_item, parent, false);
        }
        TextView title = (TextView) convertView.findViewById(android.R.id.text1);
        TextView time = (TextView) convertView.findViewById(android.R.id.text2);
        Announcement announcement = getAnnouncement(position);
        if (announcement.announcementId.equals("")) {
            title.setText(announcement.title.equals("LoadMore") ? activity.getString(R.string.announcement_list_loading)
                    : activity.getString(R.string.announcement_list_more));
            title.setTypeface(Typeface.DEFAULT);
            // The paging row hides the time and uses the plain typeface.
            time.setVisibility(View.GONE);
        } else {
            title.setText(announcement.title);
            title.setTypeface(visits.containsKey(announcement.announcementId) ? Typeface.DEFAULT : Typeface.DEFAULT_BOLD);
            time.setText(announcement.extra);
            // Visibility is restored here because the recycled view may have been a paging row
            // whose time was GONE.
            time.setVisibility(View.VISIBLE);
        }
        return convertView;
    }
}
