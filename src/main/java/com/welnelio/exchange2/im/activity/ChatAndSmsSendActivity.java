/*
 * Composes one message to a set of chosen contacts and departments, in either SMS or chat mode.
 * onCreate builds the views and data access objects, checks that a bound account exists, then
 * styles the bottom bar from the stored mode and wires the listeners. Each onResume reads any
 * selection extras from the current intent into selectedDepts and selectedContacts, removes those
 * extras, and rebuilds the shown list from the sorted selection through refreshList. The list
 * field, the two selection maps and the views are fields shared with the listener classes, and
 * onNewIntent swaps the intent so the next onResume sees the new extras.
 */
package com.welnelio.exchange2.im.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.welnelio.base.SimCheckActivity;
import com.welnelio.control.Titlebar;
import com.welnelio.exchange2.R;
import com.welnelio.exchange2.dao.AccountDao;
import com.welnelio.exchange2.dao.ConfigDao;
import com.welnelio.exchange2.dao.ConfigKey;
import com.welnelio.exchange2.dao.ContactDao;
import com.welnelio.exchange2.im.adapter.SendAdapter;
import com.welnelio.exchange2.im.cache.ChatAndSmsCache;
import com.welnelio.exchange2.im.cache.ChatManager;
import com.welnelio.exchange2.im.cache.ContactSortComparator;
import com.welnelio.exchange2.im.model.Contact;
import com.welnelio.exchange2.model.ContactBase;
import com.welnelio.util.HttpClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@SuppressWarnings("rawtypes")
public class ChatAndSmsSendActivity extends SimCheckActivity {
    public Titlebar titlebar;
    public EditText searchEdit;
    private ListView listView;
    private ImageView emptyView;
    LinearLayout bottomLayout;
    Button modeButton;
    RelativeLayout contentLayout;
    EditText contentEdit;
    Button sendButton;

    Drawable searchIcon;
    Drawable clearIcon;

    /**
     * Input hints for the content box, picked by the mode the bottom bar shows.
     */
    String smsHint;
    String chatHint;

    boolean isSending = false;
    /**
     * Recomputed from selectedContacts on each getSelectedContacts call: category 1 entries and
     * all entries.
     */
    int onlineCount = 0;
    int totalCount = 0;
    int tabIndex = 0;
    int sentCount = 0;

    /**
     * The list the adapter shows; refreshList and filterContacts replace it with new list objects
     * rather than editing it.
     */
    List contacts = null;
    /**
     * Department ids as keys; applyIntentExtras stores each id as its own value too.
     */
    public Map selectedDepts = null;
    /**
     * Keyed by contact address, so one address holds at most one contact and a later one replaces
     * it.
     */
    public Map selectedContacts = null;
    private ContactSortComparator comparator = null;
    SendAdapter adapter;

    com.welnelio.pim.dao.ContactDao pimStore;
    ContactDao contactDao;
    ConfigDao settings;
    ChatManager imManager;
    ChatAndSmsCache imSessionHelper = null;
    private AccountDao accountManager;
    ContactBase account;
    ProgressDialog progressDialog = null;
    HttpClient networkChecker;

    /**
     * Narrows the shown list to selected contacts that match keyword; synchronized so two calls
     * cannot interleave their rebuilds of contacts.
     */
    final synchronized void filterContacts(String keyword) {
        try {
            if (contacts != null) {
                List sourceList = new ArrayList();
                List targetList = new ArrayList();
                // Filtering always starts from the full sorted selection, not from the current
                // contacts, so a shorter keyword widens the result again.
                sourceList = getSortedContacts();
                if (!TextUtils.isEmpty(keyword)) {
                    Iterator iterator= sourceList.iterator();
                    while (iterator.hasNext()) {
                        Contact contact = (Contact) iterator.next();
                        // Only sortKey is lowercased; name and address are matched as they are.
                        // Example: keyword "li" matches a sortKey of "LI MING" but not a name of
                        // "Li" unless it also contains "li".
                        if (contact.sortKey.toLowerCase(Locale.getDefault())
                                .contains(keyword)
                                || contact.name.contains(keyword)
                                || contact.address.contains(keyword)) {
                            targetList.add(contact);
                        }
                    }
                    sourceList = targetList;
                }
                // An empty keyword leaves the whole sorted selection.
                contacts = sourceList;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run first in onCreate: setupListeners reads settings and the views created here.
     */
    private void initViews() {
        this.comparator = new ContactSortComparator();
        this.contacts = new ArrayList();
        this.selectedDepts = new HashMap();
        this.selectedContacts = new HashMap();
        this.titlebar = ((Titlebar) findViewById(R.id.chatandsms_send_titlebar));
        this.searchEdit = ((EditText) findViewById(R.id.chatandsms_search_edittext));
        this.searchIcon = getResources().getDrawable(
                R.drawable.ic_search_default);
        this.clearIcon = getResources().getDrawable(
                R.drawable.ic_search_clear);
        this.listView = (ListView) findViewById(R.id.chatandsms_send_listveiw);
        this.emptyView = (ImageView) findViewById(R.id.chatandsms_send_listveiw_empty);
        // The image shows whenever the adapter has no rows.
        this.listView.setEmptyView(this.emptyView);
        this.bottomLayout = ((LinearLayout) findViewById(R.id.chatandsms_send_bottom_layout));
        this.modeButton = ((Button) findViewById(R.id.chatandsms_send_btn_mode));
        this.contentLayout = ((RelativeLayout) findViewById(R.id.chatandsms_send_content_layout));
        this.contentEdit = ((EditText) findViewById(R.id.chatandsms_send_content));
        this.sendButton = ((Button) findViewById(R.id.chatandsms_send_btn_send));
        this.smsHint = getString(R.string.chat_command_hint_sms);
        this.chatHint = getString(R.string.chat_command_hint_chat);
        this.imSessionHelper = ChatAndSmsCache
                .getInstance(this);
        this.imManager = ChatManager.getInstance();
        this.imManager.syncAliasTags();
        this.networkChecker = new HttpClient(this);
        this.progressDialog = new ProgressDialog(this);

        // The three data access objects share the one database handle.
        this.settings = new ConfigDao(dbHelper.getDatabase());
        this.contactDao = new ContactDao(dbHelper.getDatabase());
        this.pimStore = new com.welnelio.pim.dao.ContactDao(dbHelper.getDatabase());

        // The adapter starts on the empty list; refreshList later hands it each new list through
        // setItems.
        this.adapter = new SendAdapter(this, contacts);
        this.listView.setAdapter(this.adapter);
    }

    private void setupListeners() {
        this.titlebar.setBackOnClickListener(new BackClickListener(this));
        this.titlebar
                .setCommandOnClickListener(new ChannelPopupClickListener(this));

        // The same padding is set on all four sides after every background change to the bottom
        // bar.
        int paddingDp10 = getResources().getDimensionPixelSize(R.dimen.chatandsms_detail_bottom_layout_padding);
        // Stored mode "0" gives the SMS look; any other value gives the chat look. The mode
        // button's tag records the look applied: 0 for SMS, 1 for chat.
        if (this.settings.getValue(ConfigKey.ChatAndSmsMode).equals("0")) {
            this.contentEdit.setHint(this.smsHint);
            this.contentLayout
                    .setBackgroundResource(R.drawable.chatandsms_edittext_bg_sms);
            this.bottomLayout
                    .setBackgroundResource(R.drawable.chatandsms_bottom_send_blue_bg);
            this.bottomLayout.setPadding(paddingDp10, paddingDp10, paddingDp10, paddingDp10);
            this.modeButton
                    .setTag(Integer
                            .valueOf(0));
            this.modeButton.setBackgroundResource(
                    R.drawable.ic_chatandsms_mode_sms);
            this.sendButton
                    .setBackgroundResource(R.drawable.ic_chatandsms_send_blue);
        } else {
            this.contentEdit.setHint(this.chatHint);
            this.contentLayout
                    .setBackgroundResource(R.drawable.chatandsms_edittext_bg_chat);
            this.bottomLayout
                    .setBackgroundResource(R.drawable.chatandsms_bottom_send_green_bg);
            this.bottomLayout.setPadding(paddingDp10, paddingDp10, paddingDp10, paddingDp10);
            this.modeButton
                    .setTag(Integer
                            .valueOf(1));
            this.modeButton.setBackgroundResource(
                    R.drawable.ic_chatandsms_mode_chat);
            this.sendButton
                    .setBackgroundResource(R.drawable.ic_chatandsms_send_green);
        }
        // When a title extra is present, stored mode "1" is overridden to the SMS look for this
        // screen only; the stored setting is not written here.
        Intent intent = getIntent();
        if (intent.getStringExtra("ChatAndSmsReceiveTitle") != null) {
            this.titlebar.setText(intent
                    .getStringExtra("ChatAndSmsReceiveTitle"));
            if (this.settings.getValue(ConfigKey.ChatAndSmsMode).equals("1")) {
                this.contentEdit.setHint(this.smsHint);
                this.contentLayout
                        .setBackgroundResource(R.drawable.chatandsms_edittext_bg_sms);
                this.bottomLayout
                        .setBackgroundResource(R.drawable.chatandsms_bottom_send_blue_bg);
                this.bottomLayout.setPadding(paddingDp10, paddingDp10, paddingDp10, paddingDp10);
                this.modeButton
                        .setTag(Integer
                                .valueOf(0));
                this.modeButton.setBackgroundResource(
                        R.drawable.ic_chatandsms_mode_sms);
                this.sendButton
                        .setBackgroundResource(R.drawable.ic_chatandsms_send_blue);
            }

        }
        // Prefilled content gets focus with the cursor placed after its last character.
        if (intent.getStringExtra("ChatAndSmsReceiveContent") != null) {
            this.contentEdit.setText(intent
                    .getStringExtra("ChatAndSmsReceiveContent"));
            this.contentEdit.requestFocus();
            this.contentEdit.setSelection(this.contentEdit.length());
        }
        this.searchEdit.addTextChangedListener(new SearchTextWatcher(this));
        this.searchEdit.setOnTouchListener(new ClearTextTouchListener(this));
        this.listView.setOnItemClickListener(new NoopItemClickListener(this));
        this.modeButton.setOnClickListener(new ChatSmsModeToggleListener(this));
        this.sendButton.setOnClickListener(new SendClickListener(this));
    }

    /**
     * Returns the values of selectedDepts in HashMap order, which is unordered; as
     * applyIntentExtras stores ids as values, these are the ids.
     */
    final ArrayList getSelectedDeptNames() {
        ArrayList names = new ArrayList();
        String str;
        for (Iterator iterator = this.selectedDepts.keySet().iterator(); iterator
                .hasNext();) {
            str = (String) this.selectedDepts.get(iterator.next());
            names.add(str);
        }
        return names;
    }

    /**
     * All work sits in the loop's update clause, so the body is empty. Returns a new list, so
     * callers can keep it as contacts without sharing the map.
     */
    final ArrayList getSortedContacts() {
        ArrayList sorted = new ArrayList();
        for (Iterator iterator = this.selectedContacts.keySet().iterator(); iterator
                .hasNext(); sorted.add(this.selectedContacts
                .get(iterator.next())))
            ;
        Collections.sort(sorted, this.comparator);
        return sorted;
    }

    /**
     * Example: three selected contacts, one with category 1, give onlineCount 1 and totalCount 3;
     * both counters are reset first, so calls do not add up.
     */
    final List getSelectedContacts() {
        this.onlineCount = 0;
        this.totalCount = 0;
        List list = new ArrayList();
        Contact c;
        for (Iterator iterator = this.selectedContacts.keySet().iterator(); iterator
                .hasNext();) {
            c = (Contact) this.selectedContacts.get(iterator.next());
            if (c.category == 1)
                this.onlineCount += 1;
            this.totalCount += 1;
            list.add(c);
        }
        Collections.sort(list, this.comparator);
        return list;
    }

    /**
     * Empties both selections, then refreshList shows the empty list.
     */
    final void clearSelection() {
        try {
            this.selectedDepts.clear();
            this.selectedContacts.clear();
            refreshList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * show() does not block, so the default-then-first account lookup below still runs while the
     * uncancelable dialog is up.
     */
    private void checkBindAccount() {
        this.accountManager = new AccountDao(
                dbHelper.getDatabase());
        if (this.accountManager.countAccounts() == 0) {
            new AlertDialog.Builder(this)
                    .setCancelable(false)
                    .setTitle(getString(R.string.download_contacts_title))
                    .setMessage("请添加绑定账号。")
                    .setPositiveButton(R.string.dialog_ok,
                            new GoToAccountListener(this)).show();
        }
        this.account = this.accountManager.getDefaultAccount();
        if (this.account == null)
            this.account = this.accountManager.getFirstAccount();
    }

    /**
     * The search text is cleared before the list is replaced so no old keyword applies to the new
     * selection.
     */
    public void refreshList() {
        try {
            this.searchEdit.setText("");
            // The hint is chosen from the size of the list before it is rebuilt below.
            if (this.contacts.size() > 0) {
                this.searchEdit.setHint(getString(R.string.search_hint_default_tips));
            }
            else {
                this.searchEdit.setHint(getString(R.string.chat_search_hint_select_contacts_tips));
            }
            this.contacts = getSortedContacts();
            this.adapter.setItems(this.contacts);
            this.adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies up to four selection extras, then always refreshes the list, even when none are
     * present.
     */
    public void applyIntentExtras() {
        try {
            Intent i = getIntent();
            if (i != null) {
                if (i.hasExtra("ChatAndSmsMultiChooseDeptId")) {
                    ArrayList ids = i.getStringArrayListExtra("ChatAndSmsMultiChooseDeptId");
                    if (ids != null) {
                        this.selectedDepts.clear();
                        Iterator iterator = ids.iterator();
                        // A two-slot array reused for each id; both slots hold the same id.
                        String[] key = new String[2];
                        while (iterator.hasNext()) {
                            key[0] = (String) iterator.next();
                            key[1] = key[0];
                            this.selectedDepts.put(key[0], key[1]);
                        }
                    }
                    // Each extra is removed after use so the next onResume, which calls this
                    // again, does not reset the selection the user has changed since.
                    i.removeExtra("ChatAndSmsMultiChooseDeptId");
                }
                if (i.hasExtra("ChatAndSmsMultiChooseContacts")) {
                    ArrayList cs = (ArrayList) getIntent().getSerializableExtra("ChatAndSmsMultiChooseContacts");
                    if (cs != null) {
                        this.selectedContacts.clear();
                        Iterator iterator = cs.iterator();
                        while (iterator.hasNext()) {
                            Contact c = (Contact) iterator.next();
                            // A duplicate address keeps the last contact read.
                            this.selectedContacts.put(c.address, c);
                        }
                    }
                    i.removeExtra("ChatAndSmsMultiChooseContacts");
                }
                // The receive extras are handled after the multi-choose ones, so when both kinds
                // are present the receive selection replaces the other.
                if (i.hasExtra("ChatAndSmsReceiveChooseDeptId")) {
                    ArrayList ids = i.getStringArrayListExtra("ChatAndSmsReceiveChooseDeptId");
                    if (ids != null) {
                        this.selectedDepts.clear();
                        Iterator iterator = ids.iterator();
                        String[] key = new String[2];
                        while (iterator.hasNext()) {
                            key[0] = (String) iterator.next();
                            key[1] = key[0];
                            this.selectedDepts.put(key[0], key[1]);
                        }
                    }
                    i.removeExtra("ChatAndSmsReceiveChooseDeptId");
                }
                if (i.hasExtra("ChatAndSmsReceiveChooseContacts")) {
                    ArrayList cs = (ArrayList) getIntent().getSerializableExtra("ChatAndSmsReceiveChooseContacts");
                    if (cs != null) {
                        this.selectedContacts.clear();
                        Iterator iterator = cs.iterator();
                        while (iterator.hasNext()) {
                            Contact c = (Contact) iterator.next();
                            this.selectedContacts.put(c.address, c);
                        }
                    }
                    i.removeExtra("ChatAndSmsReceiveChooseContacts");
                }
            }
            refreshList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Order matters: initViews creates fields that checkBindAccount and setupListeners use.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatandsms_send);

        initViews();
        checkBindAccount();
        setupListeners();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.opt_menu_chatandsms_send, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (this.contacts != null)
                this.contacts.clear();
            if (this.selectedDepts != null)
                this.selectedDepts.clear();
            if (this.selectedContacts != null)
                this.selectedContacts.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Without setIntent, onResume would keep reading the old intent and miss the new extras.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    /**
     * The clear item empties both selections; every item is still passed to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.opt_menu_chatandsms_send_clear: {
                clearSelection();
                break;
            }

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs on every resume, so a selection returned through a new intent is applied here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            applyIntentExtras();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
