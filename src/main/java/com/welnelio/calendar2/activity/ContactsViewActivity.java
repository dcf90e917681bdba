/*
 * Lists the invitees of one schedule and lets the user add more from MultiChooseCalendarContacts
 * or delete them through a long-press menu. onCreate fills a ParticipantAdapter from the invitees
 * list in the intent, and shows the OK and add controls unless the mChooseEnableFlag extra is "0".
 * onActivityResult reads the chooser's static parallel lists, turns each entry into an attendee
 * for scheduleId and appends it to the adapter. OK returns the adapter's participants to the
 * caller as the "invitees" extra.
 */
package com.welnelio.calendar2.activity;

import com.welnelio.base.ExchangeApp;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.welnelio.base.SimCheckActivity;
import com.welnelio.calendar2.constant.ReceiptRole;
import com.welnelio.calendar2.dao.ParticipantDao;
import com.welnelio.calendar2.list.ParticipantAdapter;
import com.welnelio.calendar2.model.ParticipantEntity;
import com.welnelio.control.Titlebar;
import com.welnelio.database.DatabaseManager;
import com.welnelio.exchange2.R;
import com.welnelio.exchange2.dao.AccountDao;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ContactsViewActivity extends SimCheckActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    private Titlebar titlebar;

    private ListView contactsListView;
    private LinearLayout buttonLayout;
    private Button okButton;

    ParticipantAdapter contactsAdapter;

    public ParticipantDao contactRepository;
    /**
     * Static, so these two lists are shared by every instance and keep their values after this
     * activity closes; onActivityResult overwrites them from the chooser.
     */
    public static ArrayList sharedChosenIds;
    public static ArrayList sharedChosenNames;
    ArrayList chosenIds;
    ArrayList chosenPhones;
    ArrayList chosenEmails;
    ArrayList chosenAccountAddresses;
    ArrayList chosenSources;
    public String scheduleId;
    /**
     * Participants passed in by the caller; they are the adapter's starting data and the list
     * against which chosen contacts are checked for repeats.
     */
    private List invitees;

    /**
     * Any request code is accepted as long as the result is OK. The chooser's lists are read by
     * the same index i, so each must be at least as long as selectedIds.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (resultCode == RESULT_OK) {

                chosenIds = MultiChooseCalendarContacts.selectedIds;
                chosenPhones = MultiChooseCalendarContacts.selectedNames;
                chosenEmails = MultiChooseCalendarContacts.selectedPinyins;
                chosenAccountAddresses = MultiChooseCalendarContacts.selectedMobiles;
                sharedChosenNames = MultiChooseCalendarContacts.selectedPositions;
                sharedChosenIds = MultiChooseCalendarContacts.selectedSexes;
                chosenSources = MultiChooseCalendarContacts.selectedRemarks;
                List participants = new ArrayList();
                AccountDao accountDao = new AccountDao(
                        ExchangeApp.getInstance().getDatabase());
                for (int i = 0; i < chosenIds.size(); i++) {
                    // Entries whose mobile value equals the first account's getPinyin value are
                    // skipped.
                    if (accountDao.getFirstAccount().getPinyin()
                            .equals(chosenAccountAddresses.get(i))) {
                        continue;
                    }
                    ParticipantEntity p = new ParticipantEntity();
                    p.setPosition((String) sharedChosenNames.get(i));
                    // A null or empty value becomes 0, and anything else is parsed as an int. A
                    // non-numeric value throws; the catch below logs it, and none of this batch
                    // reaches the adapter, because addParticipants runs only after the loop.
                    p.setSex(sharedChosenIds.get(i) == null ? 0
                            : ((String) sharedChosenIds.get(i)).equals("") ? 0
                                    : Integer.parseInt((String) sharedChosenIds
                                            .get(i)));
                    p.setName((String) chosenPhones.get(i));
                    p.setPhoneNumber((String) chosenAccountAddresses.get(i));
                    p.setIdentityFlag(ReceiptRole.ATTENDEE.code);
                    // Each new attendee gets a fresh random receipt id and is tied to this
                    // schedule through scheduleId.
                    p.setReceiptPlatformId(UUID.randomUUID().toString());
                    p.setPostingPlatformId(scheduleId);
                    // The contains check relies on ParticipantEntity's equals and compares only
                    // against the list passed in at start.
                    if (invitees != null && invitees.contains(p)) {// 判断参会人是否是原来已有的，如果是原来已有的联系人，则忽略
                        continue;
                    }
                    participants.add(p);
                }

                contactsAdapter.addParticipants(participants);

                contactsAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onClick(android.view.View v) {
        Intent i;
        switch (v.getId()) {
        case R.id.ok:
            // OK hands back the adapter's participants, or a null extra when it has none, and
            // closes with RESULT_OK; back closes without setting a result.
            i = new Intent();
            i.putParcelableArrayListExtra("invitees", contactsAdapter
                            .getParticipants() == null ? null
                            : (ArrayList) contactsAdapter.getParticipants());
            setResult(Activity.RESULT_OK, i);
            finish();
            break;
        case R.id.titlebar_back:
            finish();
            break;

        case R.id.titlebar_command:
            i = new Intent(ContactsViewActivity.this,
                    MultiChooseCalendarContacts.class);
            // Request code 20000 is not checked on return; any OK result from the chooser is
            // merged.
            startActivityForResult(i, 20000);
            break;
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
                .getMenuInfo();
        switch (item.getItemId()) {
        // Item id 0 is the single delete entry added in onCreateContextMenu. The dialog's positive
        // button hands the long-pressed row position to DeleteContactListener.
        case 0:
            final int i = info.position;
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    ContactsViewActivity.this);
            builder.setTitle(getString(R.string.calendar_contacts_title_delete))
                    .setMessage(getString(R.string.calendar_contacts_delete))
                    .setPositiveButton(R.string.dialog_ok,
                            new DeleteContactListener(this, i))
                    .setNegativeButton(R.string.dialog_cancel,
                            new DismissDialogListener(this)).show();

            return true;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contacts_view);

        DatabaseManager databaseManager = ExchangeApp.getInstance().getDatabase();
        contactRepository = new ParticipantDao(databaseManager);

        titlebar = (Titlebar) findViewById(R.id.calendar_dayschedule_titlebar);
        titlebar.setBackOnClickListener(this);
        titlebar.setCommandOnClickListener(this);

        okButton = (Button) findViewById(R.id.ok);
        okButton.setOnClickListener(this);

        buttonLayout = (LinearLayout) findViewById(R.id.ok_layout);

        titlebar.setText("已选联系人");

        // If the flag extra is missing, calling equals on it throws, and the empty catch leaves
        // both controls as the layout defines them; invitees has already been read by then.
        try {
            Intent intent = this.getIntent();
            if (intent != null) {
                scheduleId = intent.getStringExtra("scheduleId");
                String mChooseEnableFlag = intent
                        .getStringExtra("mChooseEnableFlag");
                invitees = intent.getParcelableArrayListExtra("invitees");
                // 标志为"0"时隐藏确定按钮和添加联系人按钮
                if (mChooseEnableFlag.equals("0")) {
                    buttonLayout.setVisibility(View.GONE);

                    titlebar.findViewById(R.id.titlebar_command).setVisibility(View.GONE);
                } else {
                    buttonLayout.setVisibility(View.VISIBLE);
                    titlebar.findViewById(R.id.titlebar_command).setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
        }

        // invitees is null here when the intent carries no list.
        contactsAdapter = new ParticipantAdapter(this, invitees);

        contactsListView = (ListView) findViewById(R.id.contacts_view_list_view);
        contactsListView.setAdapter(contactsAdapter);

        registerForContextMenu(contactsListView);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle("选项");
        menu.add(0, 0, 0,
                getString(R.string.calendar_dayschedule_menu_delete));
    }

    public void onItemClick(AdapterView parent, View view, int position, long id) {
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
