/*
 * Shows one SMS or chat conversation, lets the user switch between SMS and chat sending, and sends
 * typed text by either route. onCreate finds the views, opens the config and account stores, gets
 * the shared ChatAndSmsCache and prepares the IM service intent. onStart and onNewIntent then pass
 * the current intent to handleIntent, which resets the list and starts a background history load
 * keyed by recipient names or by a normalized number. refreshHeader fills the contact header from
 * the loaded conversation, applies the send mode and reloads the messages. Content observers are
 * registered in onResume and removed in onPause, while the IM service is bound and unbound as the
 * window gains and loses focus.
 */
package com.welnelio.exchange2.im.activity;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnelio.base.SimCheckActivity;
import com.welnelio.exchange2.R;
import com.welnelio.exchange2.im.service.IMCoreService;
import com.welnelio.exchange2.model.Contacts;
import com.welnelio.service.CoreService;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.LinkedList;
import java.util.List;

public class ChatAndSmsActivity extends SimCheckActivity implements View.OnClickListener {

	/**
	 * Intent for IMCoreService, created in startIMService and reused by every bind and unbind that
	 * follows a window focus change.
	 */
	private Intent serviceIntent;
	private ServiceConnection serviceConnection ;

    long conversationId = -1;
    /**
     * Peer id taken from the Extra_Key_JabberID extra or, failing that, from an sms:, smsto: or
     * chat: URI. startIMService uses it as the service intent's data URI.
     */
    public String jabberId = null;
    LinkedList messageQueue;
    com.welnelio.exchange2.im.adapter.ChatAndSmsAdapter messageAdapter;

    com.welnelio.exchange2.im.adapter.ChatServiceAdapter chatService;
    public Button modeButton;
    public EditText contentInput;

    com.readystatesoftware.viewbadger.BadgeView badgeView;
    /**
     * Popup for picking another contact. onClick shows it from the change-person button only when
     * matchedContacts is non-empty.
     */
    com.welnelio.exchange2.im.cache.ChatSmsPopup contactPicker;
    /**
     * Default account, read once in onCreate. While it is null, switching to chat mode and sending
     * chat both show the bind-account dialog instead.
     */
    com.welnelio.exchange2.model.ContactBase boundAccount;
    List matchedContacts;

    private com.welnelio.exchange2.dao.ConfigDao settings;
    private com.welnelio.exchange2.dao.AccountDao accountManager;

    /**
     * Shared cache, obtained in onCreate before readIntentExtras runs, because readIntentExtras
     * and handleIntent both call its normalizeNumber.
     */
    com.welnelio.exchange2.im.cache.ChatAndSmsCache chatSender = null;

    /**
     * Emptied in onDestroy, where its total is also reset to 0.
     */
    com.welnelio.exchange2.im.model.MessageList chatCache;
    /**
     * Filled from the Extra_Key_ChatAndSms_Content extra, which getStringExtra returns as null
     * when it is absent.
     */
    String initialContent = "";
    /**
     * Deserialized from the intent in handleIntent. State 0 forces the SMS route for sending and
     * blocks chat mode. State 1 enables the department panel.
     */
    com.welnelio.exchange2.im.model.ChatThread conversation;
    long pendingTimestamp = 0;
    private String smsHint;
    private String chatHint;

    private LinearLayout contactLayout;
    private ImageView faceImage;
    private TextView nameText;
    private ImageView arrowImage;
    private TextView numberText;
    private Button callButton;
    private Button changePersonButton;
    private LinearLayout deptInfoLayout;
    private TextView deptText;
    private LinearLayout bottomLayout;
    private RelativeLayout contentLayout;
    private Button sendButton;
    PullToRefreshListView pullToRefreshList;
    ListView listView;
    
    private com.welnelio.util.HttpClient networkMonitor;
    public final int typeSms = 10;
    public final int typeChat = 20;

    /**
     * Sets the hint, the backgrounds and the mode button tag for SMS or chat. A state of 0 forces
     * the SMS look. Otherwise the stored ChatAndSmsMode value decides, with "0" meaning SMS and
     * any other value chat. The tag set here, Integer 0 or 1, is what onClick reads to choose both
     * the toggle direction and the send route.
     */
    private void applyMode(int state)
    {
        // setBackgroundResource can replace a view's padding with the drawable's own, so this
        // padding is applied again after each bottom background change.
        int bottomLayoutPadding = this.getResources().getDimensionPixelSize(R.dimen.chatandsms_detail_bottom_layout_padding);
        modeButton.setVisibility(View.VISIBLE);
        if (state == 0) {
            contentInput.setHint(smsHint);
            contentLayout.setBackgroundResource(R.drawable.chatandsms_edittext_bg_sms);
            bottomLayout.setBackgroundResource(R.drawable.chatandsms_bottom_send_blue_bg);
            bottomLayout.setPadding(bottomLayoutPadding, bottomLayoutPadding, bottomLayoutPadding, bottomLayoutPadding);
            modeButton.setTag(0);
            modeButton.setBackgroundResource(R.drawable.ic_chatandsms_mode_sms);
            sendButton.setBackgroundResource(R.drawable.ic_chatandsms_send_blue);
        }
        else
        {
            if (settings.getValue(com.welnelio.exchange2.dao.ConfigKey.ChatAndSmsMode).equals("0"))
            {
                contentInput.setHint(smsHint);
                contentLayout.setBackgroundResource(R.drawable.chatandsms_edittext_bg_sms);
                bottomLayout.setBackgroundResource(R.drawable.chatandsms_bottom_send_blue_bg);
                bottomLayout.setPadding(bottomLayoutPadding, bottomLayoutPadding, bottomLayoutPadding, bottomLayoutPadding);
                modeButton.setTag(0);
                modeButton.setBackgroundResource(R.drawable.ic_chatandsms_mode_sms);
                sendButton.setBackgroundResource(R.drawable.ic_chatandsms_send_blue);
            }
            else
            {
                contentInput.setHint(chatHint);
                contentLayout.setBackgroundResource(R.drawable.chatandsms_edittext_bg_chat);
                bottomLayout.setBackgroundResource(R.drawable.chatandsms_bottom_send_green_bg);
                bottomLayout.setPadding(bottomLayoutPadding, bottomLayoutPadding, bottomLayoutPadding, bottomLayoutPadding);
                modeButton.setTag(1);
                modeButton.setBackgroundResource(R.drawable.ic_chatandsms_mode_chat);
                sendButton.setBackgroundResource(R.drawable.ic_chatandsms_send_green);
            }

        }
    }

    /**
     * Rebuilds the message list for an intent. It clears the id and the conversation, attaches a
     * fresh empty adapter, then starts at most one history task. A conversations URI takes the id
     * from its last path segment and the model from the Extra_Key_Conversation_Model extra, and
     * loads by recipient names. An sms:, smsto: or chat: URI loads by the normalized number. Any
     * other URI leaves the list empty, and exceptions are printed and swallowed.
     */
    private void handleIntent(Intent intent)
    {
        try {

            conversationId = -1;
            messageAdapter = null;
            conversation = null;

            pullToRefreshList = (PullToRefreshListView) findViewById(R.id.chatandsms_detail_listview);
            listView = pullToRefreshList.getRefreshableView(); 
            pullToRefreshList.setOnRefreshListener(new RefreshListener(this));

            // A new empty adapter on every call, so a new intent never shows the previous
            // conversation's rows.
            messageAdapter = new com.welnelio.exchange2.im.adapter.ChatAndSmsAdapter(this, new LinkedList<>());
            listView.setAdapter(messageAdapter);
            if (intent != null)
            {
                Uri u = intent.getData();
                String url = u.toString();
                if(url.startsWith("content://mms-sms/conversations/"))
                {
                    conversationId = Long.parseLong(u.getLastPathSegment());
                    conversation = (com.welnelio.exchange2.im.model.ChatThread)intent.getSerializableExtra("Extra_Key_Conversation_Model");

                    String loadKey = conversation.getRecipientNames();
                    new LoadHistoryTask(this).execute(loadKey);
                }
                else if (url.startsWith("sms:") || url.startsWith("smsto:") || url.startsWith("chat:"))
                {
                    // "smsto:12345" splits into ["smsto","12345"] and passes "12345". "sms:"
                    // splits into just ["sms"], because split drops trailing empty strings, so an
                    // empty string is normalized.
                    String[] parts = url.split(":");
                    String jid = chatSender.normalizeNumber(parts.length >= 2 ? parts[1] : "");
                    new RefreshHistoryTask(this).execute(jid);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void sendChatText(String msg) {
        new SendChatTask(this, msg).execute();
    }
    /**
     * Fills the header for the given number from conversation, then reapplies the mode and reloads
     * messages. It does nothing while conversation is null. For state 0 it shows a plain icon and
     * the recipient addresses. Otherwise it looks the number up in the contact directory, fills in
     * the department path, picks the icon from mode and builds the name text.
     */
    final void refreshHeader(String jid) {
        try {
            if (conversation != null) {
                // The department panel starts collapsed on every refresh; toggleDeptInfo opens it.
                deptInfoLayout.setVisibility(View.GONE);
                if (conversation.state == 0)//非交换
                {
                	faceImage.setImageResource(R.drawable.z_ic_list_man);
                    arrowImage.setVisibility(View.GONE);
                    nameText.setText(conversation.getRecipientAddresses());
                }
                else
                {
                    String phone = jid;
                    com.welnelio.exchange2.dao.ContactDao contactDao = new com.welnelio.exchange2.dao.ContactDao(com.welnelio.base.ExchangeApp.getInstance().getDatabase());
                    String dept = "";
                    // A null contact leaves dept empty, so deptText keeps whatever text it already
                    // had.
                    Contacts contact = contactDao.findContactByPhone(phone);
                    if (contact != null)
                    {
                        com.welnelio.exchange2.dao.DeptDao deptDao = new com.welnelio.exchange2.dao.DeptDao(com.welnelio.base.ExchangeApp.getInstance().getDatabase());
                        dept = deptDao.getDeptPath(contact.getEmail());
                    }
                    if (!TextUtils.isEmpty(dept))
                    {
                        // The department path separates its levels with ^, so "Sales^East" shows
                        // as two lines.
                        deptText.setText(dept.replace("^", "\n"));
                    }

                    if (conversation.mode == 0) {
                        faceImage.setImageResource(R.drawable.z_ic_list_man_ex);
                    } else {
                        faceImage.setImageResource(R.drawable.z_ic_list_woman_ex);
                    }
                    arrowImage.setImageResource(R.drawable.ic_chatandsms_arrow_down);
                    arrowImage.setVisibility(View.VISIBLE);

                    // A number no longer in the directory shows the conversation's recipient
                    // names, as a state 0 conversation does.
                    String s = contact != null ? contact.getCompany() : conversation.getRecipientAddresses();
                    if(contact != null && !TextUtils.isEmpty(contact.getPhone()))
                    {
                        // For example, company "Head Office" with phone "5550100" becomes "Head
                        // Office(5550100)".
                        s += "("+contact.getPhone()+")";
                    }
                    nameText.setText(s);
                }
                numberText.setText(jid);
                // Runs only when unreadCount is 0. It cancels the notification, marks the
                // conversation read through chatSender, then sets unreadCount to 1, so later
                // refreshes of the same conversation object skip this block.
                if (conversation.unreadCount == 0) {
                    cancelNotification();
                    chatSender.markConversationRead(conversationId, jid);
                    conversation.unreadCount = 1;
                }

                // Runs after the header is filled, so the send mode always follows the current
                // conversation's state.
                applyMode(conversation.state);
                reloadMessages();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void refreshList() {
        // Hands the list reload to LoadEntitiesTask with this activity.
        new LoadEntitiesTask(this).execute();
    }

    private void initContactPicker()
    {
        contactPicker = new com.welnelio.exchange2.im.cache.ChatSmsPopup(this);
        // The listener is given this activity so a picked contact can act on the screen.
        contactPicker.setItemListener(new ContactItemClickListener2(this));
    }
    /**
     * Must run after onCreate has found the views. The badge sits on the change-person button and
     * starts at "0". Every header view, the call, mode and send buttons all route to onClick.
     */
    private void bindListeners()
    {
        badgeView = new com.readystatesoftware.viewbadger.BadgeView(this, changePersonButton);
        badgeView.setBackgroundResource(R.drawable.message_unread3);
        badgeView.setTextSize(10);
        badgeView.setText("0");
        badgeView.setBadgePosition(2);
        badgeView.setBadgeMargin(0,0);
        badgeView.show();

        contactLayout.setOnClickListener(this);
        faceImage.setOnClickListener(this);
        nameText.setOnClickListener(this);
        numberText.setOnClickListener(this);
        arrowImage.setOnClickListener(this);
        callButton.setOnClickListener(this);
        changePersonButton.setOnClickListener(this);
        modeButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
    }
    private void showBindAccountDialog() {
        // The dialog appears only when countAccounts() reports zero. Otherwise this does nothing.
        if (accountManager.countAccounts() == 0) {
            AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(this);
            dlgBuilder.setTitle(R.string.dialog_title);
            dlgBuilder.setMessage(R.string.dialog_bind_account);
            dlgBuilder.setPositiveButton(R.string.dialog_ok, new GoToAccountDialogListener(this));
            dlgBuilder.setNegativeButton(R.string.dialog_cancel, new DismissDialogListener(this));
            dlgBuilder.show();
        }

    }

    /**
     * Prefers the explicit extra and falls back to parsing the data URI the same way handleIntent
     * does. It needs chatSender to be set, which is why onCreate calls it late.
     */
    private void readIntentExtras(){

        final Intent intent = getIntent();
        jabberId = intent.getStringExtra("Extra_Key_JabberID");
        if (TextUtils.isEmpty(jabberId))
        {
            String url = intent.getData().toString();
            if (url.startsWith("sms:") || url.startsWith("smsto:") || url.startsWith("chat:"))
            {
                String[] parts = url.split(":");
                jabberId = chatSender.normalizeNumber(parts.length >= 2 ? parts[1] : "");
            }
        }
        initialContent = intent.getStringExtra("Extra_Key_ChatAndSms_Content");
    }
    
    /**
     * Only prepares the intent and the connection; binding happens later in onWindowFocusChanged.
     * The intent's data is jabberId parsed as a URI.
     */
    private void startIMService(){
        Log.i("ChatAndSmsActivity", "called startXMPPService()");
        serviceIntent = new Intent(this, IMCoreService.class);

        if (TextUtils.isEmpty(jabberId))
        {
            return;
        }
        Uri u = Uri.parse(jabberId);
		serviceIntent.setData(u);
		serviceIntent.setAction("com.welnelio.exchange2.im.service.IMCORESERVICE");

		serviceConnection = new IMServiceConnection(this);
    }
	/**
	 * unbindService throws IllegalArgumentException for a connection that is not bound. That
	 * exception is caught and logged, so a repeated unbind, after a focus loss and again in
	 * onDestroy, only logs.
	 */
	private void unbindIMService() {
        try{
            unbindService( serviceConnection );
        }
        catch( IllegalArgumentException e )
        {
            Log.e("ChatAndSmsActivity", "Service wasn't bound!");
        }
	}
    private void bindIMService(){
    	try {
			// BIND_AUTO_CREATE creates the service if it is not already running.
			bindService(serviceIntent, serviceConnection, BIND_AUTO_CREATE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    /**
     * Applies only to state 1 conversations. Each call flips the panel and sets the arrow to down
     * when the panel is collapsed and up when it is open.
     */
    private void toggleDeptInfo() {
        if (conversation != null && conversation.state == 1) {
            deptInfoLayout.setVisibility(deptInfoLayout.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
            arrowImage.setImageResource(deptInfoLayout.getVisibility() == View.GONE ? R.drawable.ic_chatandsms_arrow_down : R.drawable.ic_chatandsms_arrow_up);
        }
    }
    private void cancelNotification() {
        try {
            NotificationManager nofityManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Cancels the notification posted with id 10006. The id must match the one used when
            // posting, or nothing is removed.
            nofityManager.cancel(10006);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private ContentObserver entityObserver = null;
    private ContentObserver smsObserver = null;

    /**
     * Each observer object is created once and reused, so onPause and onResume remove and re-add
     * the same instances. Both observers are EntityObservers. Passing true also reports changes to
     * URIs beneath each base URI.
     */
    public void registerObservers()
    {
        try {
            if (entityObserver == null) {
                entityObserver = new EntityObserver(this);
            }
            getContentResolver().registerContentObserver(com.welnelio.exchange2.im.cache.SmsUris.conversationsUri, true, entityObserver);

            if (smsObserver == null) {
                smsObserver = new EntityObserver(this);
            }
            getContentResolver().registerContentObserver(com.welnelio.exchange2.im.cache.ChatUris.chatUri, true, smsObserver);

            Log.d("ChatAndSmsActivity", "ChatAndSmsEntityListObserver Register!");
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Public entry point that refuses to send, with a toast, when there is no network. The task
     * receives toId before rowId, which is not the order of this method's parameters.
     */
    public void sendMessage(String rowId, String toId,String extension, long timestamp, String  content)
    {
        if (!networkMonitor.isNetworkAvailable())
        {
            Toast.makeText(this, R.string.chat_toast_send_network_failure, Toast.LENGTH_SHORT).show();
            return;
        }
        new SendMessageTask(this,toId,rowId,extension,timestamp,content).execute();
    }
    /**
     * Paired with registerObservers; onPause calls this and onResume registers again.
     */
    public void unregisterObservers()
    {
        try {
            getContentResolver().unregisterContentObserver(entityObserver);
            getContentResolver().unregisterContentObserver(smsObserver);
            Log.d("ChatAndSmsActivity", "ChatAndSmsEntityListObserver UnRegister!");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void reloadMessages()
    {
        // Hands the reload to ReloadMessagesTask; refreshHeader calls it after each header fill.
        new ReloadMessagesTask(this).execute();
    }

    @Override
    public void onClick(View v) {

        try {
            // All five header views share one action, toggling the department panel.
            switch (v.getId()) {
                case R.id.chatandsms_detail_contact_layout:
                case R.id.chatandsms_detail_img_face:
                case R.id.chatandsms_detail_tv_name:
                case R.id.chatandsms_detail_img_collect_dept:
                case R.id.chatandsms_detail_tv_number:

                    toggleDeptInfo();
                    break;
                case R.id.chatandsms_detail_btn_call:

                    // Dials the first space-separated token of the recipient names, so "5550100
                    // 5550111" dials "5550100".
                    String numbers = conversation.getRecipientNames();
                    String[] numbersArr = numbers.split(" ");
                    if (numbersArr != null && numbersArr.length > 0) {
                        com.welnelio.util.ContactUtils.dialNumber(this, numbersArr[0]);
                    }
                    break;
                case R.id.chatandsms_detail_btn_change_person:
                    if (matchedContacts != null && matchedContacts.size() > 0) {
                        contactPicker.show(changePersonButton);
                        break;
                    } else {
                        Toast.makeText(this, R.string.chat_toast_change_nocontact, Toast.LENGTH_SHORT).show();
                    }

                    break;
                case R.id.chatandsms_detail_btn_mode:
                    int p2 = this.getResources().getDimensionPixelSize(R.dimen.chatandsms_detail_bottom_layout_padding);
                    // getTag returns the Integer stored by setTag(0) or setTag(1), so equals(0)
                    // compares boxed values. Tag 0 means SMS mode is on and the user wants chat.
                    // That switch needs a bound account and a nonzero state, and it saves "1" so
                    // applyMode chooses chat on the next refresh. Switching back to SMS has no
                    // checks and saves "0".
                    if (modeButton.getTag().equals(0)) {
                        if (boundAccount == null) {
                            showBindAccountDialog();
                            break;
                        }
                        if (conversation.state == 0) {
                            Toast.makeText(ChatAndSmsActivity.this, R.string.chat_send_noexchange_tips,
                                    Toast.LENGTH_SHORT).show();
                            break;
                        }

                        settings.setValue(com.welnelio.exchange2.dao.ConfigKey.ChatAndSmsMode, "1");
                        contentInput.setHint(chatHint);
                        contentLayout.setBackgroundResource(R.drawable.chatandsms_edittext_bg_chat);
                        bottomLayout.setBackgroundResource(R.drawable.chatandsms_bottom_send_green_bg);
                        bottomLayout.setPadding(p2, p2, p2, p2);
                        modeButton.setTag(1);
                        modeButton.setBackgroundResource(R.drawable.ic_chatandsms_mode_chat);
                        sendButton.setBackgroundResource(R.drawable.ic_chatandsms_send_green);

                    } else {
                        settings.setValue(com.welnelio.exchange2.dao.ConfigKey.ChatAndSmsMode, "0");
                        contentInput.setHint(smsHint);
                        contentLayout.setBackgroundResource(R.drawable.chatandsms_edittext_bg_sms);
                        bottomLayout.setBackgroundResource(R.drawable.chatandsms_bottom_send_blue_bg);
                        bottomLayout.setPadding(p2, p2, p2, p2);
                        modeButton.setTag(0);
                        modeButton.setBackgroundResource(R.drawable.ic_chatandsms_mode_sms);
                        sendButton.setBackgroundResource(R.drawable.ic_chatandsms_send_blue);
                    }
                    break;

                case R.id.chatandsms_detail_btn_send:
                    try {
                        // The text is trimmed, so input of only whitespace counts as empty and
                        // stays in the box.
                        String content = contentInput.getText().toString().trim();
                        if(TextUtils.isEmpty(content))
                        {
                            Toast.makeText(ChatAndSmsActivity.this, R.string.chat_send_chatandsms_empty_tips, Toast.LENGTH_LONG).show();
                            break;
                        }
                        // Uses the SMS route in SMS mode, and for state 0 whatever the mode. It
                        // needs non-empty recipient names, which sendSms receives together with
                        // conversationId.
                        if (modeButton.getTag().equals(0) || conversation.state == 0) {
                            String tag = conversation.getRecipientNames();
                            if(TextUtils.isEmpty(tag))
                            {
                                Toast.makeText(ChatAndSmsActivity.this, R.string.bulksms_tips_contact_empty, Toast.LENGTH_LONG).show();
                                break;
                            }
                            chatSender.sendSms(content, tag, conversationId);
                        } else {
                            // The chat route checks the network, the account and the state before
                            // SendChatTask starts. Each failed check breaks out before the clear
                            // below, so the typed text stays for another try.
                            if (!networkMonitor.isNetworkAvailable())
                            {
                                Toast.makeText(this, R.string.chat_toast_send_network_failure, Toast.LENGTH_SHORT).show();
                                break;
                            }
                            if (boundAccount == null) {
                                showBindAccountDialog();
                                break;
                            }
                            if (conversation.state == 0) {
                                Toast.makeText(ChatAndSmsActivity.this, R.string.chat_send_noexchange_tips,
                                        Toast.LENGTH_SHORT).show();
                                break;
                            }

                            sendChatText(content);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Reached after sendSms, after sendChatText, or after an exception caught in
                    // the inner try, so in all of those cases the input is cleared.
                    contentInput.setText("");
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The order matters. chatSender must exist before readIntentExtras, and readIntentExtras must
     * set jabberId before startIMService reads it. Any exception is printed, leaving the activity
     * partly set up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {

            setContentView(R.layout.chatandsms_detail);
            settings = new  com.welnelio.exchange2.dao.ConfigDao(com.welnelio.base.ExchangeApp.getInstance().getDatabase());
            com.welnelio.exchange2.im.cache.ChatManager.getInstance().syncAliasTags();
            chatSender = com.welnelio.exchange2.im.cache.ChatAndSmsCache.getInstance(this);

            contactLayout = (LinearLayout) findViewById(R.id.chatandsms_detail_contact_layout);
            faceImage = (ImageView) findViewById(R.id.chatandsms_detail_img_face);
            nameText = (TextView) findViewById(R.id.chatandsms_detail_tv_name);
            arrowImage = (ImageView) findViewById(R.id.chatandsms_detail_img_collect_dept);
            numberText = (TextView) findViewById(R.id.chatandsms_detail_tv_number);
            callButton = (Button) findViewById(R.id.chatandsms_detail_btn_call);
            changePersonButton = (Button) findViewById(R.id.chatandsms_detail_btn_change_person);
            deptInfoLayout = (LinearLayout) findViewById(R.id.chatandsms_detail_deptinfo_layout);
            deptText = (TextView) findViewById(R.id.chatandsms_detail_tv_dept);
            bottomLayout = (LinearLayout) findViewById(R.id.chatandsms_detail_bottom_layout);
            modeButton = (Button) findViewById(R.id.chatandsms_detail_btn_mode);
            contentLayout = (RelativeLayout) findViewById(R.id.chatandsms_detail_content_layout);
            contentInput = (EditText) findViewById(R.id.chatandsms_detail_content);
            sendButton = (Button) findViewById(R.id.chatandsms_detail_btn_send);

            networkMonitor = new com.welnelio.util.HttpClient(this);
            accountManager = new com.welnelio.exchange2.dao.AccountDao(com.welnelio.base.ExchangeApp.getInstance().getDatabase());
            // Read once, so an account bound while this screen is open goes unseen until the
            // screen is created again.
            boundAccount = accountManager.getDefaultAccount();
            smsHint = getString(R.string.chat_command_hint_sms);
            chatHint = getString(R.string.chat_command_hint_chat);
            messageQueue = new LinkedList();
            chatCache = new com.welnelio.exchange2.im.model.MessageList();

            bindListeners();
            initContactPicker();

            readIntentExtras();
            startIMService();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Unbinds here only while the window still has focus, since onWindowFocusChanged already
     * unbinds when focus is lost. It then has chatSender reload and notify its observers, and
     * empties the local lists.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (hasWindowFocus() ) {
                unbindIMService();
            }

            chatSender.reloadConversations();
            chatSender.notifyObservers();

            if(messageQueue != null)
            {
                messageQueue.clear();
            }
            if(chatCache != null)
            {
                chatCache.clear();
                chatCache.total = 0;
            }
            if(matchedContacts != null)
            {
                matchedContacts.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * setIntent makes later getIntent calls, including the one in onStart, return this intent, and
     * handleIntent rebuilds the list at once. jabberId and the service intent are not re-read
     * here, because readIntentExtras runs only in onCreate.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);

        handleIntent(intent);
    }

    /**
     * Removes this screen's observers and restarts CoreService's exchange observing. onResume
     * reverses both steps, so the two methods must stay paired.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            unregisterObservers();
            CoreService.startExchangeObserving();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {

            // Clears the pending notification each time the screen comes to the front.
            cancelNotification();
            CoreService.stopExchangeObserving();
            registerObservers();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * handleIntent runs on every start, so returning to the screen rebuilds the list from the
     * latest intent.
     */
    @Override
    protected void onStart() {
        super.onStart();

        handleIntent(getIntent());
    }


	/**
	 * Binds on gaining focus and unbinds on losing it, so a dialog that takes the window's focus
	 * also unbinds the service until focus returns.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) 
	{
        super.onWindowFocusChanged(hasFocus);
        try {
            if (hasFocus) {
                bindIMService();
            } else {
                unbindIMService();
            }
        }catch(Exception e)
        {
            e.printStackTrace();
        }
	}
}
