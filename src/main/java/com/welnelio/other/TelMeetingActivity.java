/*
 * Screen that builds a phone meeting from picked contacts, showing the list size against 4. On
 * creation it wires the title bar, the add, clear and start buttons and the contact list, then
 * starts MeetingAuthTask. submitMeetingAuth posts an auth request to the stored sync URL and fills
 * exchangeIds. submitMeeting sends the listed contacts grouped by name. Outcomes reach the UI as
 * Message codes sent to a TelMeetingResultHandler, and every failure path also finishes the
 * activity. Picked contacts arrive through onActivityResult into selectedContacts, after which
 * handler is sent MSG_SELECTED.
 */
package com.welnelio.other;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welnelio.base.ExchangeApp;
import com.welnelio.base.LogUtil;
import com.welnelio.base.SimCheckActivity;
import com.welnelio.control.Titlebar;
import com.welnelio.exchange2.R;
import com.welnelio.exchange2.dao.ContactDao;
import com.welnelio.exchange2.dao.SystemDao;
import com.welnelio.exchange2.dao.SystemKey;
import com.welnelio.exchange2.model.ContactRecord;
import com.welnelio.exchange2.model.KeyValue;
import com.welnelio.exchange2.sync.ExchangeIdHandler;
import com.welnelio.exchange2.sync.ExchangeXmlBuilder;
import com.welnelio.exchange2.sync.ResponseXmlHandler;
import com.welnelio.util.DeviceInfo;
import com.welnelio.util.HttpClient;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class TelMeetingActivity extends SimCheckActivity {
    /*********************************************************************************
     * 私有字段
     *********************************************************************************/
    // 消息
    private final int MSG_ERROR = 1000;
    /**
     * The what codes this class sends to handler; MSG_ERROR carries its text in the bundle under
     * Error, and MSG_SUCCESS carries its text under Msg.
     */
    private final int MSG_SELECTED = 1001;
    private final int MSG_CONTACTS_CHANGED = 1002;
    private final int MSG_AUTH_OK = 1003;
    private final int MSG_SUCCESS = 1004;
    private final int MSG_REQUEST_NULL = 1005;
    private final int MSG_UNKNOWN_ERROR = 1006;
    private final int MSG_UNLINK = 1007;
    private final int MSG_WAP_ERROR = 1008;
    // 请求参数
    private final int REQUEST_SELECT_CONTACTS = 2001;
    // ExchangeId
    String exchangeIds = "";
    // 同步模式
    int partnerCount = 0;
    /* 其他对象 */
    // 数据访问
    ContactDao contactDao;
    // 事件处理
    Handler handler = null;
    // 进度对话框
    ProgressDialog progressDialog = null;
    // 网络请求
    private HttpClient httpRequester;
    // 设备信息
    private DeviceInfo requestConfig;
    // 标题栏
    private Titlebar titlebar = null;
    // 联系人数据
    ArrayList contacts = new ArrayList();
    /**
     * Holds ContactRecord objects rebuilt from each successful contact-picker result.
     */
    Set selectedContacts = new HashSet();
    /**
     * Name-to-number map rebuilt by submitMeeting on each call and passed to the partner request
     * builder.
     */
    private HashMap deptContacts;
    // 列表控件
    private ListView contactListView = null;
    SelectedContactsAdapter contactAdapter = null;
    // 文本框
    TextView addedCountText = null;
    // 按钮
    private LinearLayout addContactsButton = null;
    private LinearLayout clearContactsButton = null;
    private LinearLayout startButton = null;

    /*********************************************************************************
     * 重载函数
     *********************************************************************************/
    @Override
    @SuppressLint("HandlerLeak")
    protected void onCreate(Bundle savedInstanceState) {
        // Everything, super.onCreate included, sits in one try, so a failure part way leaves the
        // later views and listeners unset with only a printed stack trace.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.telmeeting);
            // 初始化自定义全局变量
            contactDao = new ContactDao(ExchangeApp.getInstance().getDatabase());
            httpRequester = new HttpClient(this);
            requestConfig = new DeviceInfo(this);
            deptContacts = new HashMap();

            // 绑定标题栏
            titlebar = (Titlebar) findViewById(R.id.telmeeting_titlebar);
            titlebar.setBackOnClickListener(new TelMeetingCloseListener(this));

            // 获取已添加控件
            addedCountText = (TextView) findViewById(R.id.telmeeting_added);

            // 绑定按钮
            bindButtons();

            // 初始化进度对话框
            progressDialog = new ProgressDialog(this);
            // 初始化事件处理器
            handler = new TelMeetingResultHandler(this);
            // 获取列表控件
            contactListView = (ListView) findViewById(R.id.telmeeting_listview);
            // handler is created before the auth task starts below, since every outcome of the
            // auth request sends a message to it.
            contactAdapter = new SelectedContactsAdapter(this, this, contacts);
            contactListView.setAdapter(contactAdapter);
            contactListView.setOnItemClickListener(new TelMeetingItemClickListener(this));
            // 设置默认显示
            addedCountText.setText("已添加(" + contacts.size() + "/4)");
            // 提交电话会议鉴权请求
            new MeetingAuthTask(this).execute(new String[0]);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // The null checks cover an onCreate that failed before deptContacts was created; contacts
        // and selectedContacts are set where they are declared.
        try {
            super.onDestroy();
            if (contacts != null)
                contacts.clear();
            if (selectedContacts != null)
                selectedContacts.clear();
            if (deptContacts != null)
                deptContacts.clear();
            exchangeIds = "";
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /*********************************************************************************
     * 辅助函数
     *********************************************************************************/
    // 绑定按钮
    private void bindButtons() {
        // Each button gets its own listener holding this activity; if one lookup fails, the
        // buttons after it stay unbound.
        try {
            addContactsButton = (LinearLayout) findViewById(R.id.telmeeting_addcontacts);
            addContactsButton.setOnClickListener(new TelMeetingContactsClickListener(this));
            clearContactsButton = (LinearLayout) findViewById(R.id.telmeeting_clearcontacts);
            clearContactsButton.setOnClickListener(new TelMeetingClearClickListener(this));
            startButton = (LinearLayout) findViewById(R.id.telmeeting_start);
            startButton.setOnClickListener(new TelMeetingStartClickListener(this));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // 提交电话会议鉴权请求
    final void submitMeetingAuth() {
        // Posts the auth request to the stored sync URL. Every failure sends one error message and
        // finishes the activity. Only MSG_AUTH_OK keeps the screen open, and exchangeIds then
        // holds the returned IDs. A null result throws at the first equals and ends in the catch
        // with an unknown-error message.
        try {
            Message msg = new Message();
            Bundle bundle = new Bundle();
            SystemDao systemStore = new SystemDao(ExchangeApp.getInstance().getDatabase());
            // 获取同步url
            String url = systemStore.getValue(SystemKey.SyncUrl);
            // 构建XML
            String requestXML = ExchangeXmlBuilder.buildMeetingAuthRequest(ExchangeApp.getInstance().getDatabase(), requestConfig);
            LogUtil.debug("requestXML:" + requestXML);
            if (requestXML == null) {
                msg.what = MSG_REQUEST_NULL;
                handler.sendMessage(msg);
                this.finish();
            } else {
                // 发送数据请求
                String result = httpRequester.post(url, requestXML);
                LogUtil.debug("result:" + result);
                // The three bracketed markers are checked before parsing, each mapped to its own
                // code; any other response text is parsed as XML.
                if (result.equals("[Error:unknow]")) {
                    msg.what = MSG_UNKNOWN_ERROR;
                    handler.sendMessage(msg);
                    this.finish();
                } else if (result.equals("[Error:unlink]")) {
                    msg.what = MSG_UNLINK;
                    handler.sendMessage(msg);
                    this.finish();
                } else if (result.equals("[Error:wap]")) {
                    msg.what = MSG_WAP_ERROR;
                    handler.sendMessage(msg);
                    this.finish();
                } else {
                    // 构建SAXParser对象
                    SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                    // 解析结果
                    ByteArrayInputStream byteIn = new ByteArrayInputStream(result.getBytes());
                    // This local shadows the Handler field, so from here on messages must go
                    // through this.handler explicitly.
                    ExchangeIdHandler handler = new ExchangeIdHandler();
                    parser.parse(byteIn, handler);

                    // 获取错误信息
                    KeyValue responseMsg = handler.getMessage();
                    // A message element in the response takes priority over the success label, and
                    // its value is sent as the Error text.
                    if (responseMsg != null) {
                        // 传递错误信息
                        bundle.putString("Error", responseMsg.getValue());
                        msg.setData(bundle);
                        msg.what = MSG_ERROR;
                        this.handler.sendMessage(msg);
                        this.finish();
                    } else {
                        // 获取是否成功
                        boolean isOK = Boolean.parseBoolean(handler.getResponse().getLabel());
                        // 判断是否成功
                        if (isOK) {
                            // 获取ExchangeId
                            exchangeIds = "";
                            for (String item : (ArrayList<String>) handler.getExchangeIds()) {
                                // Joins the IDs with commas, so a, b and c give "a,b,c" with no
                                // leading comma; an empty list leaves exchangeIds empty yet still
                                // reports MSG_AUTH_OK.
                                exchangeIds = exchangeIds + (exchangeIds.equals("") ? item : "," + item);
                            }
                            LogUtil.debug("MeetingAuth_ExchangeId:" + exchangeIds);
                            msg.what = MSG_AUTH_OK;
                            this.handler.sendMessage(msg);
                        } else {
                            bundle.putString("Error", handler.getResponse().getValue());
                            msg.setData(bundle);
                            msg.what = MSG_ERROR;
                            this.handler.sendMessage(msg);
                            this.finish();
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // A fresh Message is built because msg may already have been sent before the exception
            // was thrown.
            Message errorMsg = new Message();
            errorMsg.what = MSG_UNKNOWN_ERROR;
            handler.sendMessage(errorMsg);
            this.finish();
        }
    }

    // 提交电话会议请求
    final void submitMeeting() {
        try {
            Message msg = new Message();
            Bundle bundle = new Bundle();
            String value = "";
            // Cleared first so numbers from an earlier submission are not merged into this one.
            this.deptContacts.clear();
            for (int i = 0; i < contacts.size(); i++) {
                ContactRecord item = (ContactRecord) contacts.get(i);
                // Groups numbers by contact name: two records named A with 111 and 222 give A
                // mapped to "111^222", and a blank first number leaves no leading ^.
                if (deptContacts.containsKey(item.getName())) {
                    value = (String) deptContacts.get(item.getName());
                    value += value.equals("") ? item.getNumber() : ("^" + item.getNumber());
                    deptContacts.put(item.getName(), value);
                } else {
                    deptContacts.put(item.getName(), item.getNumber());
                }
            }

            // Uses the same URL lookup, marker checks and error paths as submitMeetingAuth; only
            // the request builder and the response parser differ, and partnerCount is sent as its
            // decimal text.
            SystemDao systemStore = new SystemDao(ExchangeApp.getInstance().getDatabase());
            // 获取同步url
            String url = systemStore.getValue(SystemKey.SyncUrl);
            // 构建XML
            String requestXML = ExchangeXmlBuilder.buildPartnerRequest(ExchangeApp.getInstance().getDatabase(), requestConfig,
                    this.deptContacts, String.valueOf(this.partnerCount));
            LogUtil.debug("requestXML:" + requestXML);
            if (requestXML == null) {
                msg.what = MSG_REQUEST_NULL;
                handler.sendMessage(msg);
                this.finish();
            } else {
                // 发送数据请求
                String result = httpRequester.post(url, requestXML);
                LogUtil.debug("result:" + result);
                if (result.equals("[Error:unknow]")) {
                    msg.what = MSG_UNKNOWN_ERROR;
                    handler.sendMessage(msg);
                    this.finish();
                } else if (result.equals("[Error:unlink]")) {
                    msg.what = MSG_UNLINK;
                    handler.sendMessage(msg);
                    this.finish();
                } else if (result.equals("[Error:wap]")) {
                    msg.what = MSG_WAP_ERROR;
                    handler.sendMessage(msg);
                    this.finish();
                } else {
                    // 构建SAXParser对象
                    SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
                    // 解析结果
                    ByteArrayInputStream byteIn = new ByteArrayInputStream(result.getBytes());
                    // ResponseXmlHandler shadows the Handler field here too, hence this.handler
                    // below.
                    ResponseXmlHandler handler = new ResponseXmlHandler();
                    parser.parse(byteIn, handler);

                    // 获取错误信息
                    KeyValue responseMsg = handler.getMessage();
                    if (responseMsg != null) {
                        // 传递错误信息
                        bundle.putString("Error", responseMsg.getValue());
                        msg.setData(bundle);
                        msg.what = MSG_ERROR;
                        this.handler.sendMessage(msg);
                        this.finish();
                    } else {
                        // 获取是否成功
                        boolean isOK = Boolean.parseBoolean(handler.getResponse().getLabel());
                        // 判断是否成功
                        if (isOK) {
                            // On success the response value is passed as Msg, and this is the only
                            // outcome of this method that leaves the activity open.
                            bundle.putString("Msg", handler.getResponse().getValue());
                            msg.setData(bundle);
                            msg.what = MSG_SUCCESS;
                            this.handler.sendMessage(msg);
                        } else {
                            bundle.putString("Error", handler.getResponse().getValue());
                            msg.setData(bundle);
                            msg.what = MSG_ERROR;
                            this.handler.sendMessage(msg);
                            this.finish();
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Message errorMsg = new Message();
            errorMsg.what = MSG_UNKNOWN_ERROR;
            handler.sendMessage(errorMsg);
            this.finish();
        }
    }

    /*********************************************************************************
     * 事件
     *********************************************************************************/
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent receive) {
        try {
            super.onActivityResult(requestCode, resultCode, receive);

            // Only the contact-picker request code is handled; other codes leave the switch
            // untouched.
            switch (requestCode) {
                case REQUEST_SELECT_CONTACTS: {
                    if (resultCode == RESULT_OK) {
                        // The inner try keeps a malformed result inside this case; on failure the
                        // set may be left partly rebuilt and MSG_SELECTED is not sent.
                        try {
                            // 更新列表
                            String[] selected = receive
                                    .getStringArrayExtra("com.welnelio.other.MultiChooseContactsForMeeting.ExtraOutSelected");
                            // Each pick replaces the whole set rather than adding to the previous
                            // one.
                            selectedContacts.clear();
                            for (int i = 0; i < selected.length; i++) {
                                // Each string holds eight comma-separated fields in order: name,
                                // pinyin, exchange ID, department, position, company, remark and
                                // number. Fewer parts throw. Trailing empty fields also come up
                                // short, because split drops them. A comma inside a field shifts
                                // every later field.
                                String[] parts = selected[i].split("\\,");
                                ContactRecord contact = new ContactRecord();
                                contact.setName(parts[0]);
                                contact.setPinyin(parts[1]);
                                contact.setExchangeId(parts[2]);
                                contact.setDepartment(parts[3]);
                                contact.setPosition(parts[4]);
                                contact.setCompany(parts[5]);
                                contact.setRemark(parts[6]);
                                contact.setNumber(parts[7]);
                                selectedContacts.add(contact);
                            }
                            // contacts is not touched here; bringing the new selection into the
                            // list is left to handler's response to MSG_SELECTED.
                            Message msg = new Message();
                            msg.what = MSG_SELECTED;
                            handler.sendMessage(msg);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
