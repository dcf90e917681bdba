/*
 * Composes one SMS and sends it to many recipients. Candidates collect in recipientSet from the
 * local T_Dept and T_Contact tables, from two picker screens returned through onActivityResult
 * and, in invitee mode, from intent extras; selectedRecipients backs the on-screen list and is
 * what both send paths walk. updateCounter keeps a remaining-character and segment count and the
 * editor's length cap in step with the text. buildWildcards can fill matchedList with one
 * personalized preview per recipient for showMatchDialog, and doSend then sends each recipient's
 * text, records it in the sent box and posts progress to handler. Both loops stop when running or
 * sending is cleared, which onDestroy does.
 */
package com.welnelio.other;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welnelio.base.ExchangeApp;
import com.welnelio.base.SimCheckActivity;
import com.welnelio.calendar2.model.ParticipantEntity;
import com.welnelio.control.Titlebar;
import com.welnelio.exchange2.R;
import com.welnelio.exchange2.dao.AccountDao;
import com.welnelio.exchange2.dao.ConfigDao;
import com.welnelio.exchange2.model.ContactKey;
import com.welnelio.exchange2.model.WildcardMatch;
import com.welnelio.exchange2.sync.DeptComparator;
import com.welnelio.other.sms.TemplateFiller;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * 群发短信
 * 
 */
public class BulkSmsActivity extends SimCheckActivity {

    /**
     * What-codes for messages to handler; in this class doSend posts msgSendProgress once per
     * recipient, and onActivityResult posts msgContactsAdded or msgSmsPicked after adding picked
     * contacts to recipientSet.
     */
    private final int msgContactsLoaded = 2000;

    private final int msgContactsAdded = 2001;

    private final int msgSmsPicked = 2002;

    private final int msgImported = 2003;

    private final int msgSendStart = 2004;

    private final int msgSendProgress = 2005;

    private final int msgSendDone = 2006;

    private final int msgSendFailed = 2007;

    private final int msgListUpdated = 2009;

    private final int msgListRefreshed = 2010;

    /**
     * Request code matched in onActivityResult; its branch copies the static result lists of
     * MultiChooseExchangeContacts.
     */
    private final int requestMultiChoose = 3001;

    /**
     * Request code whose result carries the picked names, pinyins and numbers as intent
     * string-list extras.
     */
    private final int requestPickSms = 3002;

    // Chinese characters and full-width symbols
    private final String wideCharPattern = "[\\u4e00-\\u9fa5]|[\\uff00-\\uffff]";

    // normal wide segment length 70
    private final int wideSegmentLength = 70;

    // normal gsm segment length 160
    private final int gsmSegmentLength = 160;

    /**
     * Starting editor text, built in onCreate as the incoming smsContent extra followed by the
     * configured signature.
     */
    private String smsContent = "";

    /**
     * Checked by doSend before each recipient; clearing it ends the loop after the current send
     * and makes doSend return false.
     */
    boolean sending = false;

    /**
     * Same role for buildWildcards: checked before each recipient and returned as its result.
     */
    boolean running = false;

    /**
     * Set by doSend to the recipient count; sentCount is reset to 0 there and raised before each
     * send attempt, so it counts attempts begun, including ones that throw.
     */
    int totalCount = 0;

    int sentCount = 0;

    ProgressDialog loadingDialog = null;

    ProgressDialog importDialog = null;

    ProgressDialog sendingDialog;

    /**
     * Current length cap of the editor; updateCounter switches it between 918 and 402 and
     * reapplies it as the input filter, and onCreate shows the starting 918 in the first counter
     * text.
     */
    private int maxLength = 918;

    /**
     * Assigned in onCreate to a BulkSmsHandler and receives the message codes above.
     */
    Handler handler = null;

    private Titlebar titlebar = null;

    /**
     * This same list object is handed to BulkSmsAdapter and read by doSend and buildWildcards, so
     * it is emptied in place rather than replaced.
     */
    ArrayList selectedRecipients = new ArrayList(); // 当前选择的收件人（平台通用对象--ContactKey）

    /**
     * Being a Set, whether adding an equal ContactKey twice keeps one entry depends on
     * ContactKey's equals and hashCode. Filled by loadContacts, loadDeptContacts, onActivityResult
     * and the invitee branch of onCreate.
     */
    Set recipientSet = new HashSet(); // 当前通讯录中能接收短信的联系人（平台通用对象--ContactKey）

    /**
     * Holds one WildcardMatch per selected recipient, filled by buildWildcards;
     * createWildcardsView binds WildcardsAdapter to this list.
     */
    ArrayList matchedList = new ArrayList(); // 变量替换匹配的结果

    private TemplateFiller templateFiller = null;

    private ListView listView = null;

    BulkSmsAdapter adapter = null;

    TextView addedCounter = null;

    private View wildcardsView = null;

    private ListView wildcardsList = null;

    WildcardsAdapter wildcardsAdapter = null;

    TextView wildcardsCount = null;

    private LinearLayout insertLastNameButton = null;

    private LinearLayout insertNameButton = null;

    private LinearLayout insertPositionButton = null;

    private LinearLayout insertHomageButton = null;

    private LinearLayout exchangeButton = null;

    private LinearLayout pimButton = null;

    private LinearLayout addNumberButton = null;

    private LinearLayout clearAllButton = null;

    EditText contentEdit = null;

    private TextView counterText = null;

    Button sendButton = null;

    private ConfigDao configDao = null;

    DeptComparator deptComparator = null;

    private AccountDao accountDao = null;

    /**
     * initialize buttons
     */
    private void initButtons() {
        // Each of the eight buttons gets a listener built with this activity; one try covers them
        // all, so a failed lookup leaves every later button without a listener.
        try {
            insertLastNameButton = (LinearLayout) this
                    .findViewById(R.id.bulksms_btninsert_lastname);
            insertLastNameButton
                    .setOnClickListener(new InsertFirstPlaceholderListener(
                            this));

            insertNameButton = (LinearLayout) this
                    .findViewById(R.id.bulksms_btninsert_name);
            insertNameButton
                    .setOnClickListener(new InsertSecondPlaceholderListener(
                            this));

            insertPositionButton = (LinearLayout) this
                    .findViewById(R.id.bulksms_btninsert_position);
            insertPositionButton
                    .setOnClickListener(new InsertThirdPlaceholderListener(this));

            insertHomageButton = (LinearLayout) this
                    .findViewById(R.id.bulksms_btninsert_homage);
            insertHomageButton
                    .setOnClickListener(new InsertFourthPlaceholderListener(
                            this));

            exchangeButton = (LinearLayout) this
                    .findViewById(R.id.bulksms_btn_exchange);
            exchangeButton
                    .setOnClickListener(new BulkSmsPickContactsClickListener(
                            this));

            pimButton = (LinearLayout) this.findViewById(R.id.bulksms_btn_pim);
            pimButton.setOnClickListener(new OpenContactsClickListener(this));

            addNumberButton = (LinearLayout) this
                    .findViewById(R.id.bulksms_btn_addnumber);
            addNumberButton.setOnClickListener(new AddNumbersClickListener(this));

            clearAllButton = (LinearLayout) this
                    .findViewById(R.id.bulksms_btn_allclear);
            clearAllButton
                    .setOnClickListener(new BulkSmsClearClickListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新计数器信息
     * 
     * @param text
     *            当前短信内容
     */
    void updateCounter(CharSequence text) {
        // The wide-character test runs on the text argument, while the length is read from the
        // editor's current content.
        try {
            // 短信内容总长度
            int contentLength = contentEdit.getText().length();
            // 是否宽字符（包含中文及中文全角模式标点符号）
            if (Pattern.compile(wideCharPattern).matcher(text).find()) {
                // Any wide character switches the whole message to 70-character segments and a 402
                // cap. Example: 75 characters give 75 / 70 = 1 remainder 5, so 2 segments, and the
                // counter reads "327 / 2".
                maxLength = 201 * 2;

                // setFilters replaces the editor's whole filter array, so this LengthFilter is the
                // only filter left; reapplying it on every call keeps the cap matched to the
                // current character class.
                contentEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
                        maxLength) });

                // 计算当前短信的条数
                int quotient = contentLength / wideSegmentLength;
                int remainder = contentLength % wideSegmentLength;
                if (remainder > 0) {
                    quotient = quotient + 1;
                }

                counterText
                        .setText(String.valueOf(maxLength - contentLength)
                                + " / " + String.valueOf(quotient));
            } else {
                // 最大长度6条
                maxLength = 918;

                contentEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
                        maxLength) });

                // 计算当前短信的条数
                int quotient = contentLength / gsmSegmentLength;
                int remainder = contentLength % gsmSegmentLength;
                // Empty content still counts as one message, so the counter reads "918 / 1"; the
                // wide branch has no such case.
                if (contentLength == 0)
                    quotient = 1;
                // Example: 161 characters give 1 remainder 1, so 2 segments and "757 / 2"; exactly
                // 160 gives "758 / 1".
                if (remainder > 0) {
                    quotient = quotient + 1;
                }

                counterText
                        .setText(String.valueOf(maxLength - contentLength)
                                + " / " + String.valueOf(quotient));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载部门数据
     * 
     * @param accountId
     *            帐号ID
     * @param deptId
     *            父部门ID
     */
    void loadDeptContacts(String accountId, String deptId) {
        // Walks the department tree below deptId: a department with child rows recurses into each
        // child, and one without children hands off to loadContacts. Every contact found goes into
        // recipientSet; exceptions are printed and swallowed.
        try {
            Cursor myCursor = ExchangeApp.getInstance().getDatabase().query("T_Dept",
                    "dId", "dExchangeId='" + accountId + "' and dParentDeptId='"
                            + deptId + "'", null);

            if (myCursor.getCount() > 0) {
                // 1.1 If there's sub-department, then do it recursively
                myCursor.moveToPosition(-1);
                while (myCursor.moveToNext()) {
                    String myDeptId = myCursor.getString(myCursor
                            .getColumnIndex("dId"));

                    // The recursion runs before this pass reads contacts, so contacts from deeper
                    // departments reach recipientSet first.
                    this.loadDeptContacts(accountId, myDeptId);

                    // This query filters on deptId, the department passed in, not on the child
                    // myDeptId, and it runs once for each child row.
                    Cursor contactCursor = ExchangeApp.getInstance()
                            .getDatabase()
                            .query("T_Contact",
                                    "cId,cName,cPinyin,cPosition,cSmsNumber",
                                    "cExchangeId='" + accountId
                                            + "' and cDeptId='" + deptId + "'",
                                    "cOrder asc");
                    if (contactCursor.getCount() > 0) {
                        contactCursor.moveToPosition(-1);
                        while (contactCursor.moveToNext()) {
                            String id = contactCursor.getString(contactCursor
                                    .getColumnIndex("cId"));

                            String name = contactCursor
                                    .getString(contactCursor
                                            .getColumnIndex("cName"));
                            String position = contactCursor
                                    .getString(contactCursor
                                            .getColumnIndex("cPosition"));
                            // Position is appended to the display name, e.g. "Wang" with position
                            // "Manager" becomes "Wang (Manager)"; an empty position leaves the
                            // name unchanged.
                            if (!position.equals("")) {
                                name = name + " (" + position + ")";
                            }

                            String pinyin = contactCursor
                                    .getString(contactCursor
                                            .getColumnIndex("cPinyin"));
                            String smsNumber = contactCursor
                                    .getString(contactCursor
                                            .getColumnIndex("cSmsNumber"));
                            // Only contacts with a non-empty SMS number become recipients; the
                            // contact id goes into the ContactKey account id and the pinyin into
                            // its email field.
                            if (!smsNumber.equals("")) {
                                ContactKey chkContact = new ContactKey();
                                chkContact.setAccountId(id);
                                chkContact.setName(name);
                                chkContact.setEmail(pinyin);
                                chkContact.setPhone(smsNumber);
                                recipientSet.add(chkContact);
                            }
                        }
                    }
                    contactCursor.close();
                }

                myCursor.close();
            } else {
                // 1.2 reach the bottom, load contacts
                myCursor.close();

                // No child departments here, so the contacts filed directly under deptId are
                // loaded.
                this.loadContacts(accountId, deptId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 启动发送
     * 
     * @param text
     *            短信内容
     * @param personalizable
     *            是否替换变量
     */
    void sendSms(String text, boolean personalizable) {
        // Caps a send at 200 selected recipients: above that only a toast is shown, with every "#"
        // in the message resource replaced by 200; otherwise SendSmsTask runs with the text and
        // the personalization flag.
        try {
            if (selectedRecipients.size() > 200) {
                Toast
                        .makeText(
                                this,
                                getString(R.string.bulksms_tips_sms_countlimitsms)
                                        .replace("#",
                                                String.valueOf(200)),
                                Toast.LENGTH_LONG).show();
            } else {
                SendSmsTask task = new SendSmsTask(this);
                task.execute(text, personalizable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 替换变量至UI对象
     * 
     * @param content
     *            短信内容
     * @return 未被取消时返回true
     */
    boolean buildWildcards(String content) {
        // Builds one preview per selected recipient and returns running, so false means the flag
        // was cleared before the loop finished or an outer exception was caught.
        boolean result = false;
        try {
            // Emptied in place because WildcardsAdapter holds this same list object.
            matchedList.clear();

            // 收件人变量替换
            for (int i = 0; i < selectedRecipients.size(); i++) {
                if (running) {
                    try {
                        // Four substitutions run as a chain, each working on the previous output:
                        // name, full name, duty, then honorific; only the duty step does not take
                        // the contact name.
                        String recipientText = this.templateFiller.replaceName(
                                ((ContactKey) selectedRecipients.get(i))
                                        .getAccountId(),
                                ((ContactKey) selectedRecipients.get(i))
                                        .getName(), content);
                        recipientText = this.templateFiller.replaceFullName(
                                ((ContactKey) selectedRecipients.get(i))
                                        .getAccountId(),
                                ((ContactKey) selectedRecipients.get(i))
                                        .getName(), recipientText);
                        recipientText = this.templateFiller.replaceDuty(
                                ((ContactKey) selectedRecipients.get(i))
                                        .getAccountId(), recipientText);
                        recipientText = this.templateFiller.replaceHonorific(
                                ((ContactKey) selectedRecipients.get(i))
                                        .getAccountId(),
                                ((ContactKey) selectedRecipients.get(i))
                                        .getName(), recipientText);

                        // matchedText comes from resolveName with the recipient's account id, name
                        // and phone; replacedText is the fully substituted message.
                        WildcardMatch wildcardMatch = new WildcardMatch();
                        wildcardMatch
                                .setMatchedText(this.templateFiller
                                        .resolveName(
                                                ((ContactKey) selectedRecipients
                                                        .get(i)).getAccountId(),
                                                ((ContactKey) selectedRecipients
                                                        .get(i)).getName(),
                                                ((ContactKey) selectedRecipients
                                                        .get(i)).getPhone()));
                        wildcardMatch.setReplacedText(recipientText);
                        matchedList.add(wildcardMatch);
                    } catch (Exception e) {
                        // A failure for one recipient is printed and that recipient gets no entry,
                        // so matchedList can end up shorter than selectedRecipients.
                        e.printStackTrace();
                    }
                } else {
                    break;
                }
            }

            result = running;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 加载联系人
     * 
     * @param accountId
     *            帐号ID
     * @param deptId
     *            部门ID
     */
    private void loadContacts(String accountId, String deptId) {
        // Reads the contacts of a single department in cOrder order and adds those with an SMS
        // number to recipientSet, shaped as in loadDeptContacts: "Name (Position)" display name,
        // contact id as account id, pinyin in the email field.
        try {
            Cursor contactCursor = ExchangeApp.getInstance().getDatabase().query(
                    "T_Contact",
                    "cId,cName,cPinyin,cPosition,cSmsNumber",
                    "cExchangeId='" + accountId + "' and cDeptId='" + deptId
                            + "'", "cOrder asc");
            if (contactCursor.getCount() > 0) {
                contactCursor.moveToPosition(-1);
                while (contactCursor.moveToNext()) {
                    String id = contactCursor.getString(contactCursor
                            .getColumnIndex("cId"));

                    String name = contactCursor.getString(contactCursor
                            .getColumnIndex("cName"));
                    String position = contactCursor.getString(contactCursor
                            .getColumnIndex("cPosition"));
                    if (!position.equals("")) {
                        name = name + " (" + position + ")";
                    }

                    String pinyin = contactCursor.getString(contactCursor
                            .getColumnIndex("cPinyin"));
                    String smsNumber = contactCursor.getString(contactCursor
                            .getColumnIndex("cSmsNumber"));
                    if (!smsNumber.equals("")) {
                        ContactKey chkContact = new ContactKey();
                        chkContact.setAccountId(id);
                        chkContact.setName(name);
                        chkContact.setEmail(pinyin);
                        chkContact.setPhone(smsNumber);
                        recipientSet.add(chkContact);
                    }
                }
            }
            contactCursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送过程
     * 
     * @param text
     *            短信内容
     * @param replaceable
     *            是否替换
     * @return 未被取消时返回true
     */
    boolean doSend(String text, boolean replaceable) {
        // Counters restart for each run, so progress reads from 0 up to the current recipient
        // count.
        totalCount = selectedRecipients.size();
        sentCount = 0;

        // 短信管理器
        SmsManager smsManager = SmsManager.getDefault();

        // 内容写入短信数据库
        ContentValues values = new ContentValues();

        // 整理短信协议包的内容
        ArrayList<String> phoneContents = smsManager.divideMessage(text);

        // 逐个收件人发送
        for (int i = 0; i < this.totalCount; i++) {
            if (sending) {
                // Raised before the send is tried, so a recipient whose send throws is still
                // counted.
                sentCount++;

                try {
                    // Progress is posted before this recipient's send, so the handler sees the
                    // count that includes it.
                    Message msg = new Message();
                    msg.what = msgSendProgress;
                    handler.sendMessage(msg);

                    String recipientText;
                    if (replaceable) { // 内容进行变量替换的情况
                        // Plain variants of the same four substitutions buildWildcards uses,
                        // applied in the same order.
                        recipientText = this.templateFiller.replaceNamePlain(
                                ((ContactKey) selectedRecipients.get(i))
                                        .getAccountId(),
                                ((ContactKey) selectedRecipients.get(i))
                                        .getName(), text);

                        recipientText = this.templateFiller.replaceFullNamePlain(
                                ((ContactKey) selectedRecipients.get(i))
                                        .getAccountId(),
                                ((ContactKey) selectedRecipients.get(i))
                                        .getName(), recipientText);

                        recipientText = this.templateFiller.replaceDutyPlain(
                                ((ContactKey) selectedRecipients.get(i))
                                        .getAccountId(), recipientText);

                        recipientText = this.templateFiller.replaceHonorificPlain(
                                ((ContactKey) selectedRecipients.get(i))
                                        .getAccountId(),
                                ((ContactKey) selectedRecipients.get(i))
                                        .getName(), recipientText);

                        // 整理变量替换后的短信内容
                        phoneContents.clear();
                        // Personalized text can differ in length for each recipient, so it is
                        // split into parts again here; without personalization every recipient
                        // receives the parts split once from the template.
                        phoneContents = smsManager.divideMessage(recipientText);
                    } else { // 内容不进行变量替换的情况
                        // 因为内容不发生变化，是共通的
                        recipientText = text;
                    }

                    // 群发短信
                    smsManager.sendMultipartTextMessage(
                            ((ContactKey) selectedRecipients.get(i)).getPhone(), null,
                            phoneContents, null, null);

                    // After each send a row is written to the sent box through the SMS content
                    // provider with the number, read flag 1, status -1 (no status), type 2 (sent)
                    // and the body actually sent. The send passes null sent and delivery intents,
                    // so no result callbacks come back.
                    values.clear();
                    values.put("address",
                            ((ContactKey) selectedRecipients.get(i)).getPhone());
                    values.put("read", "1");
                    values.put("status", "-1");
                    values.put("type", "2");
                    values.put("body", recipientText);
                    Uri uri = Uri.parse("content://sms/sent");
                    getContentResolver().insert(uri, values);

                    // A 100 ms pause separates recipients; an interruption lands in the catch
                    // below like any other failure.
                    Thread.sleep(100);
                } catch (Exception e) {
                    // A failure for one recipient is printed and the loop continues with the next
                    // one.
                    e.printStackTrace();
                }
            } else {
                // Cleared sending flag: the remaining recipients are skipped.
                break;
            }
        }

        phoneContents.clear();
        values.clear();

        return sending; // 未被取消，认为发送动作已经完成
    }

    /**
     * 创建变量替换发结果UI
     */
    private void createWildcardsView() {
        // Inflates a fresh view and adapter on every call, bound to matchedList, so the dialog
        // shows whatever buildWildcards last left there.
        try {
            this.wildcardsView = LayoutInflater.from(this).inflate(
                    R.layout.bulksms_wildcardslist, null);
            this.wildcardsList = (ListView) this.wildcardsView
                    .findViewById(R.id.bulksms_wildcardslist_listview);
            this.wildcardsAdapter = new WildcardsAdapter(this, this,
                    this.matchedList);
            this.wildcardsList.setAdapter(this.wildcardsAdapter);
            this.wildcardsCount = (TextView) wildcardsView
                    .findViewById(R.id.bulksms_wildcardslist_count);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示变量替换发结果
     */
    final void showMatchDialog() {
        try {
            this.createWildcardsView();
            if (this.wildcardsView != null) {
                // Example: 12 previews show as "12条".
                this.wildcardsCount.setText(String.valueOf(this.matchedList
                        .size())
                        + "条");
                // Sending or cancelling is left to the two dialog listeners; this method returns
                // once the dialog is shown.
                new AlertDialog.Builder(this)
                        .setTitle("匹配结果")
                        .setView(this.wildcardsView)
                        .setPositiveButton(R.string.title_send,
                                new BulkSmsSendConfirmListener(this))
                        .setNegativeButton(R.string.dialog_cancel,
                                new BulkSmsSendCancelListener(this)).create()
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 从收件人中获取真实手机号
     * 
     * @param phoneList
     *            收件人
     * @return 返回替换后的真实发送列表
     */
    public ArrayList filterMobileNumbers(ArrayList phoneList) {
        // Keeps only phones of exactly 11 digits starting with 1, in their original order, and
        // returns the phone strings rather than the ContactKeys. Example: "13800000000" is kept;
        // "+8613800000000" and "010-12345678" are dropped.
        ArrayList mobileNumberList = new ArrayList();

        ContactKey tempContact;
        for (int i = 0; i < phoneList.size(); i++) {
            tempContact = (ContactKey) phoneList.get(i);

            String tempPhone = tempContact.getPhone();
            if (tempPhone.matches("^1\\d{10}$")) {
                mobileNumberList.add(tempPhone);
            }
        }

        return mobileNumberList;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);

            // Each branch acts only on RESULT_OK; any other result code, or an unknown request
            // code, leaves recipientSet unchanged.
            switch (requestCode) {
            // 邮件地址簿
            case requestMultiChoose: {
                if (resultCode == RESULT_OK) {
                    try {
                        // The picker's results are read as parallel static lists; the loop runs
                        // over the mobiles list, so the other three lists must be at least as
                        // long.
                        ArrayList tempAccountIds = MultiChooseExchangeContacts.contactIds;
                        ArrayList tempDisplayNames = MultiChooseExchangeContacts.contactNames;
                        ArrayList tempEmails = MultiChooseExchangeContacts.contactPinyins;
                        ArrayList tempPhoneNumbers = MultiChooseExchangeContacts.contactMobiles;

                        for (int i = 0; i < tempPhoneNumbers.size(); i++) {
                            ContactKey myContact = new ContactKey();
                            myContact.setAccountId((String) tempAccountIds
                                    .get(i));
                            myContact.setName((String) tempDisplayNames.get(i));
                            myContact.setEmail((String) tempEmails.get(i));
                            myContact
                                    .setPhone((String) tempPhoneNumbers.get(i));
                            this.recipientSet.add(myContact);
                        }

                        // Clearing the static lists after copying keeps this pick from being read
                        // again on a later return.
                        tempAccountIds.clear();
                        tempDisplayNames.clear();
                        tempEmails.clear();
                        tempPhoneNumbers.clear();

                        Message msg = new Message();
                        msg.what = msgContactsAdded;
                        handler.sendMessage(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            case requestPickSms: {
                if (resultCode == RESULT_OK) {
                    try {
                        // Same parallel-list rule, here from intent extras; the loop size comes
                        // from smsNumbers.
                        ArrayList<String> smsNames = data
                                .getStringArrayListExtra("smsNames");
                        ArrayList<String> smsPinyins = data
                                .getStringArrayListExtra("smsPinyins");
                        ArrayList<String> smsNumbers = data
                                .getStringArrayListExtra("smsNumbers");

                        for (int i = 0; i < smsNumbers.size(); i++) {
                            ContactKey myContact = new ContactKey();
                            // Contacts from this picker carry an empty account id.
                            myContact.setAccountId("");
                            myContact.setName(smsNames.get(i));
                            myContact.setEmail(smsPinyins.get(i));
                            myContact.setPhone(smsNumbers.get(i));
                            this.recipientSet.add(myContact);
                        }

                        smsNames.clear();
                        smsPinyins.clear();
                        smsNumbers.clear();

                        Message msg = new Message();
                        msg.what = msgSmsPicked;
                        handler.sendMessage(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            default:
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Setup order matters: the DAOs and TemplateFiller must exist before getSmsSignature and
        // the invitee branch use them, and the text watcher is attached before
        // contentEdit.setText, so the starting text also passes through it. A single try covers
        // the whole method, so any exception skips every later step.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.bulksms);

            // 各种管理器初始化
            this.configDao = new ConfigDao(ExchangeApp.getInstance().getDatabase());
            this.templateFiller = new TemplateFiller(ExchangeApp.getInstance()
                    .getDatabase());
            this.deptComparator = new DeptComparator();
            this.accountDao = new AccountDao(ExchangeApp.getInstance().getDatabase());

            this.loadingDialog = new ProgressDialog(this);
            this.importDialog = new ProgressDialog(this);
            this.sendingDialog = new ProgressDialog(this);

            // 接受页面传值
            Intent intent = this.getIntent();
            String title = "";
            if (intent.getStringExtra("activityTitle") != null) {
                title = intent.getStringExtra("activityTitle");
            }
            String msgContent = "";
            if (intent.getStringExtra("smsContent") != null) {
                msgContent = intent.getStringExtra("smsContent");
            }
            // Example: content "See you at 3" plus the signature gives the starting editor text,
            // and the cursor later lands at position 12.
            this.smsContent = msgContent + this.configDao.getSmsSignature();

            // Invitee mode: the creator (when one was passed) and participants become candidates,
            // except anyone whose phone equals the default account's phone.
            if (intent.getStringExtra("invitee") != null) {
                String creatorName = intent.getStringExtra("creatorname");
                String creatorPhone = intent.getStringExtra("creatorphone");
                // The creator is added only when a creator phone was passed and it differs from
                // the default account's getPinyin() value; no account id is set on that contact.
                if (creatorPhone != null && !creatorPhone
                        .equals(this.accountDao.getDefaultAccount().getPinyin())) {
                    ContactKey chkContact = new ContactKey();
                    chkContact.setName(creatorName);
                    chkContact.setPhone(creatorPhone);
                    recipientSet.add(chkContact);
                }

                // The mParticipants extra is required whenever invitee is set; a missing list
                // throws in the loop, and the outer catch then skips the rest of setup.
                ArrayList<ParticipantEntity> participantEntities = intent
                        .getParcelableArrayListExtra("mParticipants");
                for (ParticipantEntity participantEntity : participantEntities) {
                    String displayName = participantEntity.getName();
                    String position = participantEntity.getPosition();

                    // Names already ending in ")" are kept as they are; otherwise a non-empty
                    // position is appended, e.g. "Zhang" and "Director" become "Zhang (Director)".
                    if (!displayName.endsWith(")")
                            && !TextUtils.isEmpty(position)) {
                        displayName = displayName + " (" + position + ")";
                    }

                    if (!participantEntity.getPhoneNumber().equals(
                            this.accountDao.getDefaultAccount().getPinyin())) {
                        ContactKey chkContact = new ContactKey();
                        chkContact.setName(displayName);
                        chkContact.setPhone(participantEntity.getPhoneNumber());
                        recipientSet.add(chkContact);
                    }
                }

            }

            // 读取通讯录数据
            InitContactsTask task = new InitContactsTask(this);
            // InitContactsTask starts here, before the views below are looked up and before
            // handler is assigned.
            task.execute(new String[]{""});

            // 标题栏
            titlebar = (Titlebar) this.findViewById(R.id.bulksms_titlebar);
            if (!title.equals("")) {
                titlebar.setText(title);
            } else {
                titlebar.setText(getString(R.string.bulksms_title));
            }
            titlebar.setBackOnClickListener(new BulkSmsCloseListener(this));

            // 收件人数目
            addedCounter = (TextView) this.findViewById(R.id.bulksms_added);

            // 短信内容
            contentEdit = (EditText) this.findViewById(R.id.bulksms_content);
            contentEdit.requestFocus();
            contentEdit.addTextChangedListener(new PlaceholderTextWatcher(this));

            // 各种按钮功能
            this.initButtons();

            // 计数器
            this.counterText = (TextView) this
                    .findViewById(R.id.bulksms_txt_counter);
            // Shows the starting cap as "918 / 1" before any text change.
            this.counterText.setText(String.valueOf(this.maxLength) + " / 1");

            // 发送
            sendButton = (Button) this.findViewById(R.id.bulksms_btn_send);
            sendButton.setOnClickListener(new BulkSmsSendClickListener(this));

            // handler
            this.handler = new BulkSmsHandler(this);

            // 收件人列表
            listView = (ListView) this.findViewById(R.id.bulksms_listview);
            // The adapter receives selectedRecipients itself, the same list the send methods walk;
            // it is empty at this point, so the counter below starts at 0 of the 200 allowed by
            // sendSms.
            adapter = new BulkSmsAdapter(this, this, this.selectedRecipients);
            listView.setAdapter(this.adapter);

            // 更新已选人数
            addedCounter.setText("已添加" + "(" + this.selectedRecipients.size()
                    + "/200" + ")");

            // 更新页面上显示的内容，光标置于签名之前
            contentEdit.setText(this.smsContent);
            contentEdit.setSelection(msgContent.length());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing sending and running makes doSend and buildWildcards stop at their next
        // per-recipient check if they are still looping; the collections are emptied in place, so
        // the adapters holding them see empty lists.
        try {
            super.onDestroy();

            // 关闭前清空集合
            if (this.selectedRecipients != null) {
                this.selectedRecipients.clear();
            }

            if (this.recipientSet != null) {
                this.recipientSet.clear();
            }

            if (this.matchedList != null) {
                this.matchedList.clear();
            }

            this.smsContent = "";
            this.sending = false;
            this.running = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
