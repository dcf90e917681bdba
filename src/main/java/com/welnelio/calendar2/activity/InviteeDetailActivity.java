/*
 * Shows the participants of one posting, whose id arrives as the platformPostingId extra. onCreate
 * reads the creator and the other participants through ParticipantDao, while the list view is
 * filled by an InviteeAdapter given only the posting id. uniqueInvitees drops entries without a
 * usable phone number and repeats of a number, and excludeSelf drops the default account's own
 * entry.
 */
package com.welnelio.calendar2.activity;

import com.welnelio.base.ExchangeApp;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;

import com.welnelio.base.SimCheckActivity;
import com.welnelio.calendar2.dao.ParticipantDao;
import com.welnelio.calendar2.list.InviteeAdapter;
import com.welnelio.calendar2.model.ParticipantEntity;
import com.welnelio.control.Titlebar;
import com.welnelio.database.DatabaseManager;
import com.welnelio.exchange2.R;
import com.welnelio.exchange2.dao.AccountDao;

import java.util.ArrayList;
import java.util.List;

public class InviteeDetailActivity extends SimCheckActivity {

    private String postingId;
    private ParticipantDao contactRepository;
    AccountDao accountManager;
    ParticipantEntity currentInvitee;
    private ListView inviteeListView;
    private InviteeAdapter inviteeAdapter;
    List invitees;

    /**
     * Keeps the first entry for each phone number and skips nulls, empty numbers and the fixed
     * no-number placeholder; for example, numbers [A, empty, A, B] give [A, B]. Each check scans
     * the result built so far, so the cost grows with the square of the input size.
     */
    final List uniqueInvitees(List invitees) {
        List validInvitees = new ArrayList();
        ParticipantEntity invitee;
        int inviteeCount = invitees.size();
        for (int i = 0; i < inviteeCount; i++) {
            invitee = (ParticipantEntity) invitees.get(i);
            if (invitee != null) {
                String phone = invitee.getPhoneNumber();
                if (TextUtils.isEmpty(phone)
                        || "无号码".equals(phone)) {
                    continue;
                }
                if (!containsInvitee(validInvitees, invitee)) {
                    validInvitees.add(invitee);
                }
            }
        }
        return validInvitees;
    }

    /**
     * The participants without the current user (the default account's login number).
     */
    final List excludeSelf(List participants) {
        List others = new ArrayList();
        String self = accountManager.getDefaultAccount() == null ? null
                : accountManager.getDefaultAccount().getPinyin();
        // A null list yields an empty result; with no default account, self is null and every
        // participant is kept, because equals(null) is false.
        for (int i = 0; participants != null && i < participants.size(); i++) {
            ParticipantEntity p = (ParticipantEntity) participants.get(i);
            if (!p.getPhoneNumber().equals(self)) {
                others.add(p);
            }
        }
        return others;
    }

    /**
     * Matches on phone number only, and p's number must be non-null.
     */
    private boolean containsInvitee(List invitees, ParticipantEntity p) {
        int size = invitees.size();
        for (int i = 0; i < size; i++) {
            ParticipantEntity participant = (ParticipantEntity) invitees.get(i);
            if (p.getPhoneNumber().equals(participant.getPhoneNumber())) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invitee_detail);

        Intent intent = this.getIntent();
        // Without an intent nothing is loaded and the list view gets no adapter, but the title bar
        // below is still set up.
        if (intent != null) {
            postingId = intent.getStringExtra("platformPostingId");
            DatabaseManager databaseManager = ExchangeApp.getInstance().getDatabase();
            contactRepository = new ParticipantDao(databaseManager);

            currentInvitee = contactRepository.findCreator(postingId);
            accountManager = new AccountDao(databaseManager);

            invitees = contactRepository.findOthersByPosting(postingId);

            inviteeAdapter = new InviteeAdapter(this, postingId);
            inviteeListView = (ListView) findViewById(R.id.invitee_detail_all);
            inviteeListView.setAdapter(inviteeAdapter);
        }

        Titlebar titlebar = (Titlebar) this.findViewById(R.id.invitee_titlebar);
        titlebar.setText("参会人列表");
        // Back goes to DetailCloseListener and the command button to BulkSmsListener, both bound
        // to this activity.
        titlebar.setBackOnClickListener(new DetailCloseListener(
                InviteeDetailActivity.this));
        titlebar.setCommandOnClickListener(new BulkSmsListener(
                InviteeDetailActivity.this));
    }
}
