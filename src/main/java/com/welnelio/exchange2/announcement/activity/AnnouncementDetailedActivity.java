/*
 * Shows one stored announcement whose id arrives in the EXTRA_ANNOUNCEMENT_ID intent extra. It
 * refetches the body from the server when the body is missing or its publish time differs from the
 * one recorded in its visit. loadAnnouncement starts that request, and LoadCallback writes the
 * result back into these fields and redraws. The button1 view serves as the retry control.
 */
package com.welnelio.exchange2.announcement.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welnelio.base.SimCheckActivity;
import com.welnelio.control.Titlebar;
import com.welnelio.exchange2.R;
import com.welnelio.exchange2.announcement.model.Announcement;
import com.welnelio.exchange2.announcement.model.AnnouncementVisit;
import com.welnelio.exchange2.announcement.provider.AnnouncementProvider;
import com.welnelio.exchange2.announcement.provider.AnnouncementVisitProvider;
import com.welnelio.exchange2.announcement.request.AnnouncementDetailRequest;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AnnouncementDetailedActivity extends SimCheckActivity {
    
    private String announcementId = "";

    /**
     * Loaded from the provider in onCreate and replaced by LoadCallback on success; null means the
     * id matched no stored announcement, which leads to the error dialog.
     */
    Announcement announcement;
    
    /**
     * Holds the publish time last fetched; it is created with publishTime 0 when none is stored,
     * and is null only when announcement is null.
     */
    AnnouncementVisit visit;
    
    AnnouncementProvider provider;
    
    AnnouncementVisitProvider visitProvider;

    ProgressDialog progressDialog;

    /**
     * Requires a non-null announcement. The progress dialog cannot be cancelled, so it stays up
     * until LoadCallback dismisses it on success or error; the exchange id becomes the callback's
     * cache key.
     */
    final void loadAnnouncement() {
        progressDialog.show();
        findViewById(android.R.id.button1).setVisibility(View.GONE);
        AnnouncementDetailRequest request = new AnnouncementDetailRequest(app);
        request.requestDetail(announcement.exchangeId, announcement.announcementId, new LoadCallback(this, announcement.exchangeId));
    }

    /**
     * Fills the title, the publish time (epoch milliseconds formatted with the resource pattern)
     * and the body. With null content the body is blanked and the retry control shown; nothing
     * happens when announcement is null.
     */
    @SuppressLint("SimpleDateFormat")
    final void showAnnouncement() {
        TextView title = (TextView) findViewById(android.R.id.title);
        TextView publishTime = (TextView) findViewById(android.R.id.text1);
        TextView content = (TextView) findViewById(android.R.id.text2);
        if (announcement != null) {
            String publishTimeString = new SimpleDateFormat(getString(R.string.announcement_detailed_publishtime_format)).format(new Date(
                    announcement.publishTime));
            title.setText(announcement.title);
            publishTime.setText(publishTimeString);
            if (announcement.content != null) {
                content.setText(announcement.content);
                findViewById(android.R.id.button1).setVisibility(View.GONE);
            } else {
                content.setText("");
                findViewById(android.R.id.button1).setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.announcement_detailed);
        ((Titlebar) findViewById(R.id.announcement_detailed_titlebar)).setBackOnClickListener(new BackClickListener(this));
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.announcement_detailed_content_loading));
        announcementId = this.getIntent().getStringExtra("EXTRA_ANNOUNCEMENT_ID");
        provider = new AnnouncementProvider().setContext(this);
        announcement = provider.getAnnouncement(announcementId);
        visitProvider = new AnnouncementVisitProvider().setContext(this);
        if (announcement != null) {
            visit = visitProvider.getVisit(announcement.announcementId);
            if(visit == null){
                visit = new AnnouncementVisit();
                visit.announcementId = announcement.announcementId;
            }
        }
        if (announcement == null) {
            new AlertDialog.Builder(this).setTitle(R.string.dialog_title).setMessage(R.string.announcement_detailed_load_error)
                    .setPositiveButton(R.string.dialog_ok, new DialogOkListener(this)).setOnCancelListener(new DialogCancelListener(this))
                    .show();
        } else {
            // Example: a stored publishTime of 5000, a saved visit of 5000 and content present
            // skip the request; a fresh visit (publishTime 0) or a changed publish time forces
            // one.
            if (announcement.content == null || announcement.publishTime != visit.publishTime) {
                loadAnnouncement();
            } 
            findViewById(android.R.id.button1).setOnClickListener(new RetryClickListener(this));
            showAnnouncement();
        }
    }

}
