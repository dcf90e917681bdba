/*
 * Runs a dial screen: a dial pad whose typed number drives a T9 search list, a call log list with
 * a long-press menu, and a bottom toolbar whose badges refresh whenever the shared chat and SMS
 * cache notifies this observer. onCreate binds the views, adapters, listeners and the handler that
 * every other method relies on. Each onResume starts worker threads that reload the call log and
 * the search data. Tips and results reach the screen as messages posted to the handler, including
 * the outcome of a cloud request that recovers a reported-lost contact.
 */
package com.welnelio.pim;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.welnelio.base.DoubleBackExitActivity;
import com.welnelio.control.PanelDial;
import com.welnelio.control.Titlebar;
import com.welnelio.control.ToolbarDial;
import com.welnelio.exchange2.R;
import com.welnelio.exchange2.dao.ConfigDao;
import com.welnelio.exchange2.dao.ContactDao;
import com.welnelio.exchange2.dao.SystemDao;
import com.welnelio.exchange2.dao.SystemKey;
import com.welnelio.exchange2.im.cache.ChatAndSmsCache;
import com.welnelio.exchange2.im.cache.ChatUtils;
import com.welnelio.exchange2.model.Contacts;
import com.welnelio.exchange2.model.KeyValue;
import com.welnelio.exchange2.sync.ApiMethod;
import com.welnelio.exchange2.sync.ExchangeXmlBuilder;
import com.welnelio.exchange2.sync.ResponseXmlHandler;
import com.welnelio.pim.model.ContactDetail;
import com.welnelio.pim.search.T9Search;
import com.welnelio.util.ContactUtils;
import com.welnelio.util.DeviceInfo;
import com.welnelio.util.HttpClient;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class Dial2Activity extends DoubleBackExitActivity implements Observer {

	private final static String TAG = "Dial2Activity";
	
	/** 顶部Title */
	Titlebar titlebar;
	/** 拨号键盘 */
	PanelDial dialPanel;
	/** 底部工具栏 */
	ToolbarDial dialToolbar;
	/** 通话记录 */
	ListView callLogList;
	/** 搜索结果 */
	ListView searchList;
	/** 通话记录适配器 */
	CallLogAdapter callLogAdapter = null;
	/** 搜索结果列表适配器 */
	SearchResultAdapter searchAdapter = null;

	/** 搜索结果 */
	List searchResults = new ArrayList();
	/** 通话记录 */
	List calllogs = new ArrayList();

	/** 搜索引擎 */
	T9Search loader;

	/** 拨号盘搜索框当前 */
	String keyword = "";

	/** 拨号时屏幕闪烁次数 */
	int flickerCalls = 0;
	
	/** 系统事件通知机制。监听新消息 */
	private ChatAndSmsCache eventNotifier;
	
	/** 当前视图Handler */
	Handler handler;

	static final int MSG_DIAL_ALERT = 2;
	static final int MSG_DIAL_TIP = 1;

	/**
	 * Item ids for the call log context menu. onCreateContextMenu adds them and
	 * onContextItemSelected switches on them, so an id changed in one place must change in the
	 * other.
	 */
	private static final int OPT_CONTEXTMENU_CALL = 257;
	private static final int OPT_CONTEXTMENU_SMS = 258;
	private static final int OPT_CONTEXTMENU_ADDCONTACT = 259;
	private static final int OPT_CONTEXTMENU_RECOVERY = 260;
	private static final int OPT_CONTEXTMENU_DELCALLLOG = 261;

	private AdapterView.OnItemClickListener callLogItemClickListener;
	private AdapterView.OnItemClickListener searchItemClickListener;
	private TextWatcher textWatcher;
	private ConfigDao syncConfig;
	private ContactDao contactStore;
	private Contacts contact;

	View.OnClickListener dialButtonListener;

	View.OnClickListener addButtonListener;

	@Override
	public void onToolbarResume() {
		// Refreshes the toolbar badges. update calls this on every cache notification, so the
		// badges follow new messages.
		Log.d(TAG, "toolbar resume.");
		((ToolbarDial) findViewById(R.id.dial2_toolbar_dial)).refreshBadges();
	}

	/**
	 * 恢复公海挂失的联系人(公共交易)
	 * 
	 * @param localPhone
	 *            本机接入号
	 * @param exchangeID
	 *            公海联系人的个人交换ID
	 * @param note
	 *            书写备注
	 */
	final void recoverContact(String localPhone, String exchangeID, String note) {
		// Every step, from the account lookup to XML parsing, sits in one try block. Any
		// exception, including a parse failure on a malformed response, ends in the generic
		// recovery_commit_failure1 tip. All outcomes reach the user through the handler, never by
		// touching views here.
		try {
			// Step 1: Read device information
			DeviceInfo info = new DeviceInfo(this);
			// Step 2: Load account information by exchangeId
			com.welnelio.exchange2.model.AccountInfo account = ExchangeXmlBuilder
					.loadAccountByExchangeId(app.getDatabase(), info, exchangeID);
			// With no account for this exchange id, nothing is sent to the cloud.
			if (account == null) {
				showTipResource(R.string.recovery_commit_failure3);
			} else {
				// Step 3. Send request to cloud.
				SystemDao dao = new SystemDao(app.getDatabase());
				// The request goes to the sync URL stored in the system table under SyncUrl.
				String url = dao.getValue(SystemKey.SyncUrl);//IWEB URL值
				
				String postString = ExchangeXmlBuilder.buildContactRequest(
						account, ApiMethod.recoverynumber, localPhone, note);
				HttpClient http = new HttpClient(this);
				String result = http.post(url, postString);
				
				// Bracketed marker strings returned by post are treated as network errors rather
				// than XML. A timeout shares the unknown-error text.
				if (result.equals("[Error:unknow]")) {
					showTipResource(R.string.network_error_unknow);
				} else if (result.equals("[Error:unlink]")) {
					showTipResource(R.string.network_error_unlink);
				} else if (result.equals("[Error:timeout]")) {
					showTipResource(R.string.network_error_unknow);
				} else {
					SAXParser parser = SAXParserFactory.newInstance()
							.newSAXParser();
					ByteArrayInputStream bais = new ByteArrayInputStream(
							result.getBytes());
					ResponseXmlHandler handler = new ResponseXmlHandler();
					parser.parse(bais, handler);
					// Step 4. Check result message
					KeyValue value = handler.getMessage();
					// With no message element, the response label decides: a label parsing as true
					// shows the value as a failure alert through MSG_DIAL_ALERT, and anything else
					// shows it as a plain tip. Boolean.valueOf ignores case and treats null as
					// false. When a message element exists, its value is shown as a tip whatever
					// the label says.
					if (value == null
							&& Boolean.valueOf(handler.getResponse()
									.getLabel())) {
						showFailureTip(handler.getResponse().getValue());
					} else if (value == null
							&& !Boolean.valueOf(handler.getResponse()
									.getLabel())) {
						showTip(handler.getResponse().getValue());
					} else if (value != null) {
						showTip(value.getValue());
					} else {
						showTipResource(R.string.recovery_commit_failure2);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			showTipResource(R.string.recovery_commit_failure1);
		}
	}

	/**
	 * Wraps the text in a MSG_DIAL_TIP message and posts it to handler, so callers on worker
	 * threads never touch views. handler is set in onCreate, so this must not be called before it.
	 */
	void showTip(String message) {
		Message msg = new Message();
		msg.what = MSG_DIAL_TIP;
		Bundle data = new Bundle();
		data.putString("MESSAGE_DATA_KEY_TIP", message);
		msg.setData(data);
		handler.sendMessage(msg);
	}

	/**
	 * 清除全部通话记录前, 清空当前显示的通话记录(工作线程中调用)
	 */
	void prepareClearAll() {
		// A new list replaces calllogs instead of the old one being cleared in place. The handler
		// is then sent message code 3.
		calllogs = new ArrayList();
		handler.sendEmptyMessage(3);
	}

	/**
	 * Resolves the string resource on the calling thread, then posts it as a plain tip.
	 */
	void showTipResource(int text) {
		showTip(this.getString(text));
	}

	/**
	 * Same bundle key as showTip, but sent with MSG_DIAL_ALERT so the handler can tell the
	 * two kinds apart.
	 */
	private void showFailureTip(String message) {
		Message msg = new Message();
		msg.what = MSG_DIAL_ALERT;
		Bundle data = new Bundle();
		data.putString("MESSAGE_DATA_KEY_TIP", message);
		msg.setData(data);
		handler.sendMessage(msg);
	}

	/**
	 * 加载通话记录数据
	 */
	final void loadCallLog() {
		// A new thread starts on every call, as it also does in searchFullData. onResume calls
		// both, so each resume begins two fresh loads.
		Thread t = new FetchDataThread(this, "Thread_CallLogData_Load");
		t.start();
	}

	/**
	 * 加载全量联系人数据
	 */
	private void searchFullData() {
		Thread t = new LoadDataThread(this, "Thread_SearchFullData_Load");
		t.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the addObserver from onCreate, so the shared cache no longer calls update on this
		// destroyed activity.
		eventNotifier.removeObserver(this);
		
		// The T9 engine is released, and both result lists are emptied and dropped.
		if (loader != null) {
			loader.release();
			loader = null;
		}

		if (calllogs != null) {
			calllogs.clear();
			calllogs = null;
		}

		if (searchResults != null) {
			searchResults.clear();
			searchResults = null;
		}
		System.gc();
	}

	@Override
	protected void onNewIntent(Intent newIntent) {
		super.onNewIntent(newIntent);

		// Unless EXTRA_KEY_DIAL_SHOW is true, the number typed so far is cleared. The toolbar
		// receives the flag either way.
		final boolean isDialShow = newIntent.getBooleanExtra(
				"EXTRA_KEY_DIAL_SHOW", false);
		if (!isDialShow) {
			dialPanel.setNumber("");
		}

		// 更新底部工具栏状态
		dialToolbar.setDialShow(isDialShow);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		// The call log entry is taken from the long-pressed position, and each handled item acts
		// on it.
		ContactDetail call = callLogAdapter.getLogItem(info.position);

		boolean result = false;
		switch (item.getItemId()) {
		case OPT_CONTEXTMENU_CALL:
			//打电话
			ContactUtils.dialNumber(this, call.getPhoneAllNo());
			result = true;
			break;
		case OPT_CONTEXTMENU_SMS:
			//发消息
			if (call.getSortIndex() == 1) {
				// Entries with sort index 1 are linked to a stored contact: the chat id is that
				// contact's group name, or its pager field when that is empty. Other entries use
				// the phone number as both address and chat id.
				contact = contactStore.findContactById(call.getLookupKey());
				String contactId = contact.getGroupName();
				if (TextUtils.isEmpty(contactId)) {
					contactId=contact.getPager();
				}
				ChatUtils.openChat(this, call.getPhoneAllNo(), contactId, syncConfig.getSmsSignature());
			} else {
				ChatUtils.openChat(this, call.getPhoneAllNo(), call.getPhoneAllNo(), syncConfig.getSmsSignature());
			}
			
			result = true;
			break;
		// Opens the system insert-or-edit contact screen with the entry's full number in the phone
		// extra.
		case OPT_CONTEXTMENU_ADDCONTACT:
			//添加联系人
			Intent addIntent = new Intent("android.intent.action.INSERT_OR_EDIT");
			addIntent.setType("vnd.android.cursor.item/contact");
			addIntent.putExtra("phone", call.getPhoneAllNo());
			startActivity(addIntent);
			result = true;
			break;
		case OPT_CONTEXTMENU_RECOVERY:
			//找回挂失的联系人
			showRecoveryDialog(call);
			result = true;
			break;
		// The entry is deleted only if the user confirms, through DeleteCallLogListener, which is
		// given the entry.
		case OPT_CONTEXTMENU_DELCALLLOG:
			//删除本条通话记录
			AlertDialog deldialog=new AlertDialog.Builder(this).setTitle(R.string.dialog_title)
					.setMessage(R.string.calllog_delcalllog_tips)
					.setPositiveButton(R.string.dialog_ok, new DeleteCallLogListener(this, call))
					.setNegativeButton(R.string.dialog_cancel, new DialogCancelListener(this))
					.show();
			result = true;
			break;
		default:
			result = super.onContextItemSelected(item);
			break;
		}
		return result;
	}
	
	/**
	 * 挂失联系人，设置相关信息
	 */
	AlertDialog showRecoveryDialog(ContactDetail call) {
		// Builds the recovery form from the call log entry and returns the shown dialog. It
		// returns null when inflating or filling the form throws, for example when the entry's
		// name, phoneNo or full number is null and equals is called on it.
		AlertDialog recoverDialog = null;
		try {
			View view = LayoutInflater.from(Dial2Activity.this).inflate(
							R.layout.recovery_commit, null);
			CheckBox recovery_name_ckb = (CheckBox) view.findViewById(R.id.recovery_name_ckb);
			CheckBox recovery_sex_ckb = (CheckBox) view.findViewById(R.id.recovery_sex_ckb);
			CheckBox recovery_position_ckb = (CheckBox) view.findViewById(R.id.recovery_position_ckb);
			CheckBox recovery_deptname_ckb = (CheckBox) view.findViewById(R.id.recovery_deptname_ckb);
			CheckBox recovery_phonenum_ckb = (CheckBox) view.findViewById(R.id.recovery_phonenum_ckb);
			RadioButton recovery_sex_rbtn_man = (RadioButton) view
					.findViewById(R.id.recovery_sex_rbtn_man);
			RadioButton recovery_sex_rbtn_woman = (RadioButton) view
					.findViewById(R.id.recovery_sex_rbtn_woman);

			//--设置性别默认值
			boolean isWoman = call.isStarred();
			// The entry's starred flag is read as the original sex: starred selects woman,
			// otherwise man. The same flag goes to RecoveryConfirmListener.
			if (isWoman) {
				recovery_sex_rbtn_man.setChecked(false);
				recovery_sex_rbtn_woman.setChecked(true);
			} else {
				recovery_sex_rbtn_man.setChecked(true);
				recovery_sex_rbtn_woman.setChecked(false);
			}
			// 原姓名
			EditText recovery_name_edit = (EditText) view
					.findViewById(R.id.recovery_name_edit);
			String nameValue = call.getSortName();
			// Original values become hints, not text, so the fields start empty and show the old
			// value. An empty value shows a prompt string instead.
			if (!nameValue.equals("")) {
				recovery_name_edit.setHint(nameValue);
			} else {
				recovery_name_edit
						.setHint(getString(R.string.recovery_commit_name_tips));
			}
			// 原岗位
			EditText recovery_position_edit = (EditText) view
					.findViewById(R.id.recovery_position_edit);
			// The original position comes from getPhoneNo.
			String position = call.getPhoneNo();
			if (!position.equals("")) {
				recovery_position_edit.setHint(position);
			} else {
				recovery_position_edit
						.setHint(getString(R.string.recovery_commit_position_tips));
			}
			// 原部门
			EditText recovery_deptname_edit = (EditText) view
					.findViewById(R.id.recovery_deptname_edit);
			// Department always gets the prompt hint; the full path is reached through the view
			// button instead.
			recovery_deptname_edit
					.setHint(getString(R.string.recovery_commit_dept_tips));
			// 显示完整部门
			Button recovery_deptname_view = (Button) view
					.findViewById(R.id.recovery_deptname_view);
			// The department path for the entry's lookup key, with its levels joined by " -> ".
			// The view button shows it as a tip, and the confirm listener also receives it.
			String deptName = new ContactDao(app.getDatabase()).getDeptPath(
					call.getLookupKey(), " -> ");
			recovery_deptname_view.setOnClickListener(new ShowTipClickListener(
					Dial2Activity.this, deptName));

			// 原号码
			EditText recovery_phonenum_edit = (EditText) view
					.findViewById(R.id.recovery_phonenum_edit);
			String phonenum = call.getPhoneAllNo();
			if (!phonenum.equals("")) {
				recovery_phonenum_edit.setHint(phonenum);
			} else {
				recovery_phonenum_edit
						.setHint(getString(R.string.recovery_commit_phonenum_tips));
			}
			// 其它书写原因
			CheckBox recovery_other_ckb = (CheckBox) view
					.findViewById(R.id.recovery_other_ckb);
			EditText recovery_other_edit = (EditText) view
					.findViewById(R.id.recovery_other_edit);
			// 挂失失败提示
			TextView recovery_failure_tips = (TextView) view
					.findViewById(R.id.recovery_failure_tips);

			//--创建挂失提交对话框
			recoverDialog = new AlertDialog.Builder(Dial2Activity.this)
					.setTitle(getString(R.string.recovery_title)+" (勾选并提交)")
					.setView(view)
					.setPositiveButton(
							R.string.dialog_commit,
							new RecoveryConfirmListener(Dial2Activity.this, 
									recovery_name_ckb,
									recovery_sex_ckb, recovery_position_ckb,
									recovery_deptname_ckb, recovery_phonenum_ckb,
									recovery_other_ckb, recovery_failure_tips,
									isWoman, recovery_sex_rbtn_man,
									recovery_name_edit, nameValue,
									recovery_position_edit, position,
									recovery_deptname_edit, deptName,
									phonenum, call, recovery_phonenum_edit,
									recovery_other_edit))
					.setNegativeButton(R.string.dialog_cancel,
							new ForceCloseDialogListener(Dial2Activity.this))
					.create();
			// On commit, RecoveryConfirmListener receives every checkbox, edit field and original
			// value of the form, together with the entry itself and the failure tips view.
			recoverDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
			recoverDialog = null;
		}
		return recoverDialog;
	}

	/**
	 * 格式化通话时间
	 * 
	 * @param time
	 *            通话记录时间(Long型)
	 * @return 相应通话记录格式化后时间.
	 */
	String formatCallTime(long time) {
		String showTime;
		try {
			// Formatting now with a pattern whose time part is the literal 00:00:00, then parsing
			// it back, yields today's local midnight.
			SimpleDateFormat dateLongFormatter = new SimpleDateFormat(
					"yyyy-MM-dd 00:00:00", Locale.getDefault());
			Date todayBegin = dateLongFormatter.parse(dateLongFormatter
					.format(System.currentTimeMillis()));// 今日零时零分

			SimpleDateFormat formatter;
			// Times from midnight onward, including future ones, show as hour and minute: a call
			// at 14:05 today gives "14:05". Anything earlier shows month and day without leading
			// zeros, followed by the 月 and 日 characters.
			if (time - todayBegin.getTime() >= 0) {
				formatter = new SimpleDateFormat("HH:mm", Locale.getDefault());
			} else {
				formatter = new SimpleDateFormat("M月d日", Locale.getDefault());
			}
			showTime = formatter.format(new Date(time));
		} catch (ParseException e) {
			// A parse failure yields an empty string instead of propagating.
			e.printStackTrace();
			showTime = "";
		}
		return showTime;
	}

	@Override
	@SuppressLint("HandlerLeak")
	protected void onCreate(Bundle savedInstanceState) {
		// The theme id is stored before super.onCreate, so it is already set while the base
		// onCreate runs.
		this.themeResId = android.R.style.Theme_Light_NoTitleBar;

		super.onCreate(savedInstanceState);
		setContentView(R.layout.dial2);
		// Missed calls are marked as seen as soon as the dial screen is created.
		clearMissedCallFlag();

		syncConfig = new ConfigDao(app.getDatabase());
		contactStore = new ContactDao(app.getDatabase());
		// 读取系统事件通知机制
		eventNotifier = ChatAndSmsCache.getInstance(this);
		// Registers for cache notifications, so update refreshes the toolbar badges. onDestroy
		// removes this registration.
		eventNotifier.addObserver(this);
		
		callLogAdapter = new CallLogAdapter(this);
		searchAdapter = new SearchResultAdapter(this);

		callLogItemClickListener = new DialItemClickListener(this);
		textWatcher = new DialSearchWatcher(this);
		dialButtonListener = new ContactActionClickListener(this);	
		addButtonListener = new CallLogClickListener(this);
		
		// 搜索结果选择时
		searchItemClickListener = new DialListItemClickListener(this);
		// 绑定各个 View
		titlebar = (Titlebar) findViewById(R.id.dial2_titlebar);
		dialPanel = (PanelDial) findViewById(R.id.dial2_paneldial);
		dialToolbar = (ToolbarDial) findViewById(R.id.dial2_toolbar_dial);
		callLogList = (ListView) findViewById(R.id.dial2_calllog_list);

		searchList = (ListView) findViewById(R.id.dial2_search_list);

		// 绑定底部拨号工具栏
		dialPanel.setToolbar(dialToolbar);

		// 初始拨号面板通知工具栏
		dialToolbar.setDialView(dialPanel);

		// 注册拨号面板监听
		dialPanel.addNumberWatcher(textWatcher);

		// 配置拨号列表
		callLogList.setAdapter(callLogAdapter);
		callLogList.setOnItemClickListener(callLogItemClickListener);
		// Long presses on the call log open the menu built in onCreateContextMenu.
		registerForContextMenu(callLogList);// 为通话记录绑定ContextMenu

		searchList.setAdapter(searchAdapter);
		searchList.setOnItemClickListener(searchItemClickListener);

		// 绑定消息Handler
		handler = new DialHandler(this);
		// 初始屏幕闪烁次数
		final SystemDao dao=new SystemDao(app.getDatabase());
		// The stored FlicherCalls value must be an integer string; otherwise parseInt throws and
		// onCreate fails.
		flickerCalls = Integer.parseInt(dao.getValue(SystemKey.FlicherCalls));
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// 创建ContextMenu
		if ((!(v instanceof ListView)) && v.getId() != callLogList.getId()) {
			// Reached only when the view is neither a ListView nor has the call log's id.
			return;
		}
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		
		ContactDetail item = callLogAdapter.getLogItem(info.position);
		
		// Entries without a full number get no items. With one, the title is the name plus phoneNo
		// in parentheses, the bare name, or the number when there is no name.
		if (!TextUtils.isEmpty(item.getPhoneAllNo())) {// 添加数据项
			if (!TextUtils.isEmpty(item.getSortName())) {
				if (TextUtils.isEmpty(item.getPhoneNo())) {
					menu.setHeaderTitle(item.getSortName());
				} else {
					menu.setHeaderTitle(item.getSortName() + "(" + item.getPhoneNo()
							+ ")");
				}
			} else {
				menu.setHeaderTitle(item.getPhoneAllNo());	//添加标题
			}

			// The third argument orders the items. Add contact (0) appears only for unnamed
			// entries, then come call and message, then recovery only for sort index 1, and delete
			// last.
			menu.add(0, Dial2Activity.OPT_CONTEXTMENU_CALL, 1,

					R.string.calllog_call_text);

			menu.add(0, Dial2Activity.OPT_CONTEXTMENU_SMS, 2,

					R.string.calllog_sms_text);
			if (TextUtils.isEmpty(item.getSortName())) {
				menu.add(

						0,
						Dial2Activity.OPT_CONTEXTMENU_ADDCONTACT,
						0,
						R.string.calllog_addcontact_text);
			}
			if (item.getSortIndex() == 1) {			
					menu.add(0, Dial2Activity.OPT_CONTEXTMENU_RECOVERY, 3,
							R.string.calllog_recovery_text);
			
			}
			
			menu.add(0, Dial2Activity.OPT_CONTEXTMENU_DELCALLLOG, 4,
					R.string.calllog_delcalllog_text);
				}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.opt_dial_pause:
			// Comma and semicolon are the pause and wait characters that Android dialers recognise
			// in a number.
			dialPanel.setNumber(dialPanel.getNumber() + ",");
			break;
		case R.id.opt_dial_extend:
			dialPanel.setNumber(dialPanel.getNumber() + ";");
			break;
		case R.id.opt_calllog_callclearall:
			// Call logs are cleared only through ClearAllClickListener, after the user confirms.
			AlertDialog clearAllDialog=new AlertDialog.Builder(this)
					.setTitle(R.string.calllog_menu_callclearall)
					.setMessage(R.string.calllog_menu_tips_allclear)
					.setPositiveButton(R.string.dialog_ok, new ClearAllClickListener(this))
					.setNegativeButton(R.string.dialog_cancel, new CancelDialogListener(this)).create();
			clearAllDialog.show();
			break;
		
		// Uses the same insert-or-edit intent as the call log menu, prefilled with the number
		// currently on the dial pad.
		case R.id.opt_dial_add:
			// 拨打号码后添加到通讯录
			Intent addIntent = new Intent("android.intent.action.INSERT_OR_EDIT");
			addIntent.setType("vnd.android.cursor.item/contact");
			addIntent.putExtra("phone", dialPanel.getNumber());
			startActivity(addIntent);
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is rebuilt each time it opens. It shows call log options when the log list is
		// visible and dial options when a number has been typed; otherwise this returns false and
		// no menu shows.
		menu.clear();
		MenuInflater mi = getMenuInflater();
		if (callLogList.getVisibility() == View.VISIBLE) {// 通话记录
			mi.inflate(R.menu.opt_calllog, menu);
		} else if (dialPanel.getNumber().length() > 0) {// 拨号面板
			mi.inflate(R.menu.opt_dial, menu);
		} else {
			return false;
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both loads restart on each resume, so the lists reflect changes made while the screen
		// was hidden.
		loadCallLog();

		// 启用加载全量数据的处理线程
		searchFullData();

	}

	@Override 
	public void update(Observable observable, Object data) {
		// Called by the chat and SMS cache as an Observable. The payload is ignored and only the
		// badges refresh.
		onToolbarResume();
	}

	private void clearMissedCallFlag() {
		try {
			// Marks missed calls (type 3 in the call log provider) still flagged NEW as no longer
			// new.
			StringBuilder where = new StringBuilder();
			where.append("type");
			where.append("=");
			where.append("3");
			where.append(" AND ");
			where.append(android.provider.CallLog.Calls.NEW);
			where.append("=1");
			ContentValues values = new ContentValues(1);
			values.put(android.provider.CallLog.Calls.NEW, "0");
			getContentResolver().update(
					android.provider.CallLog.Calls.CONTENT_URI, values,
					where.toString(), null);

			// The missed call notification is then cancelled through the hidden ITelephony
			// interface, reached by reflection via ServiceManager's phone service. Any exception,
			// such as a missing class or a denied permission, is printed and ignored.
			Class<?> mITelephony = Class
					.forName("com.android.internal.telephony.ITelephony");
			Class<?> mITelephonyStub = Class
					.forName("com.android.internal.telephony.ITelephony$Stub");
			Class<?> mServiceManager = Class.forName("android.os.ServiceManager");
			Method getService = mServiceManager.getDeclaredMethod("getService",
					String.class);
			Method asInterface = mITelephonyStub.getDeclaredMethod("asInterface",
					IBinder.class);
			Object iTelephony = asInterface.invoke(mITelephonyStub,
					getService.invoke(mServiceManager, "phone"));
			if (mITelephony != null) {
				Method cancelMissedCallsNotification = mITelephony
						.getDeclaredMethod("cancelMissedCallsNotification");
				cancelMissedCallsNotification.invoke(iTelephony);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
