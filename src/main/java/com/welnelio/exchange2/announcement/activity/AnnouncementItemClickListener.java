package com.welnelio.exchange2.announcement.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.welnelio.exchange2.announcement.model.Announcement;

/**
 * The placeholder row loads the next page; any other row opens the announcement. The list's
 * header view shifts positions, so the item comes from the parent's adapter.
 */
class AnnouncementItemClickListener implements AdapterView.OnItemClickListener {

    final AnnouncementListActivity activity;

    AnnouncementItemClickListener(AnnouncementListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getAdapter().getItem(position);
        if (!(item instanceof Announcement)) {
            return;
        }
        Announcement announcement = (Announcement) item;
        if (announcement.announcementId.equals("")) {
            activity.loadMore(announcement.exchangeId);
        } else {
            Intent intent = new Intent(activity, AnnouncementDetailedActivity.class);
            intent.putExtra("EXTRA_ANNOUNCEMENT_ID", announcement.announcementId);
            activity.startActivity(intent);
        }
    }
}
