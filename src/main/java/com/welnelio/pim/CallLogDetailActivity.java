/*
 * Shows one call-log entry and the actions allowed on it. On each resume, loadCallLog reads the
 * row named by the launching intent's clId extra from T_CallLog into detailMap, fills the header
 * views, and rebuilds actionList for the list adapter. It ends by posting a numbered message to
 * the static handler, which syncRecovery and updateCallLogContact also use to report their
 * outcomes. loadDeptPath and buildDeptPath write the shared deptPath field, and showRecoveryDialog
 * reads detailMap to prefill a form whose commit listener gets the widgets.
 */
package com.welnelio.pim;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.CallLog;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.welnelio.base.SimCheckActivity;
import com.welnelio.control.Titlebar;
import com.welnelio.exchange2.R;
import com.welnelio.exchange2.dao.ConfigDao;
import com.welnelio.exchange2.dao.ContactDao;
import com.welnelio.exchange2.dao.DeptDao;
import com.welnelio.exchange2.dao.RequestCacheDao;
import com.welnelio.exchange2.dao.SystemDao;
import com.welnelio.exchange2.dao.SystemKey;
import com.welnelio.exchange2.model.Contacts;
import com.welnelio.exchange2.model.AccountInfo;
import com.welnelio.exchange2.model.KeyValue;
import com.welnelio.exchange2.sync.ApiMethod;
import com.welnelio.exchange2.sync.ExchangeXmlBuilder;
import com.welnelio.exchange2.sync.ResponseXmlHandler;
import com.welnelio.pim.search.PinyinConverter;
import com.welnelio.provider.CallLogHelper;
import com.welnelio.util.DeviceInfo;
import com.welnelio.util.HttpClient;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * 通话历史联系人详细信息
 *
 */
public class CallLogDetailActivity extends SimCheckActivity {
	/**
	 * Static so that listeners and threads can reach it through the class; onCreate replaces it
	 * with a new CallLogHandler each time. Every outcome code in this class, from 1000 to 1014,
	 * travels through it.
	 */
	static Handler handler = null;  //工作线程通信队列
	
	HttpClient httpClient;
	RequestCacheDao queryHelper;
	Contacts contact;
	
	/**
	 * Keys are the T_CallLog column names copied in loadCallLog. Later code calls toString on the
	 * values, so a key that is absent yields null and throws NullPointerException.
	 */
	HashMap detailMap = null;       //电话号码详细信息
	/**
	 * Holds action tag strings: normalcall, exchangecall, exchangeemail, recovery, delcalllog and
	 * deptstruct. The adapter is built over this same instance, so loadCallLog clears and refills
	 * it instead of assigning a new list.
	 */
	ArrayList actionList = null;    //操作列表
	/**
	 * Replaced by the DAO's list in loadCallLog. Its entries are maps, and an entry holding an
	 * email key becomes an exchangeemail action instead of exchangecall.
	 */
	List contactList = null;        //通讯录联系人电话列表
	/**
	 * Newline-separated department names, root first, with the account name prepended by
	 * loadDeptPath; an empty string means no path was found.
	 */
	String deptPath = "";           //企业通讯录所属部门

	private ListView listView = null;    //列表组件
	/**
	 * Static like the handler, and reassigned in every onCreate.
	 */
	static CallLogDetailAdapter adapter = null;        //列表项的适配器类型
	private Titlebar titlebar = null;    //标题
	private ImageView avatarView = null; //头像
	private TextView numberView = null;  //电话号码
	private TextView durationView = null;//通话时长
	private TextView dateView = null;    //日期
	private ImageView statusIcon = null; //通话状态图标
	private TextView statusView = null;  //通话状态文本
	ContactDao contactsDao = null;
	private DeptDao deptDao=null;
	ConfigDao dao = null;
	
	@Override
	@SuppressLint("HandlerLeak")
    protected void onCreate(Bundle savedInstanceState) {
    	// All setup sits in one try, so a failure part way leaves later fields null and only
    	// prints the trace. The handler must exist before onResume calls loadCallLog, which posts
    	// to it.
    	try{
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.calllogdetail);
	        
	        detailMap = new HashMap();
	        actionList = new ArrayList();
	        contactList = new ArrayList();
			contactsDao = new ContactDao(this.app.getDatabase());
			deptDao=new DeptDao(this.app.getDatabase());
			dao = new ConfigDao(this.app.getDatabase());
			httpClient = new HttpClient(this);
			queryHelper = new RequestCacheDao(this.app.getDatabase());
	        
	        titlebar = (Titlebar)this.findViewById(R.id.calllogdetail_titlebar);
	        avatarView = (ImageView)this.findViewById(R.id.calllogdetail_avatar);
	        numberView = (TextView)this.findViewById(R.id.calllogdetail_number);
	        durationView = (TextView)this.findViewById(R.id.calllogdetail_duration);
	        dateView = (TextView)this.findViewById(R.id.calllogdetail_date);
	        statusIcon = (ImageView)this.findViewById(R.id.calllogdetail_status_icon);
	        statusView = (TextView)this.findViewById(R.id.calllogdetail_status);
	        //关闭详细信息界面
	        titlebar.setBackOnClickListener(new CloseDetailListener(this));
	
	        handler = new CallLogHandler(this);
	        
	        listView = (ListView)findViewById(R.id.calllogdetail_listview);
	        //定义适配器
	        adapter = new CallLogDetailAdapter(this, this, actionList);
	        listView.setAdapter(adapter);
			listView.setOnItemClickListener(new CallLogItemClickListener(this));
    	}catch (Exception ex){
    		ex.printStackTrace();
    	}
    }
	       
    @Override
    protected void onDestroy(){
    	try{
	    	super.onDestroy();
	    	
	        // Each collection is null-checked because a failed onCreate may never have created it.
	        if (this.detailMap != null) { this.detailMap.clear(); }
	        if (this.actionList != null) { this.actionList.clear(); }
	        if (this.contactList != null) { this.contactList.clear(); }
	        this.deptPath = "";
    	}catch (Exception ex){
    		ex.printStackTrace();
    	}
   }
    
    @Override
    protected void onResume(){
    	try{
    		super.onResume();
    		// Runs on every resume with activated set to true, so coming back from another screen
    		// rereads the row and may start the repair thread again.
    		this.loadCallLog(true);
    	}catch (Exception ex){
    		ex.printStackTrace();
    	}
    }
    
    //通话时长的格式化函数
    private String formatDuration(long duration){
    	String text = "";
    	try{	    	    
	        // duration is whole seconds; for example 125 gives 2 minutes and 5 seconds, while 120
	        // takes the zero-second branch and gives 2 minutes 0 seconds.
	        long minusCount = duration / 60;
	        long secondCount = duration % 60;
	        if (secondCount == 0){
	        	text = String.valueOf(minusCount) + " 分钟 0 秒";
	        }
	        else{
	        	text = String.valueOf(minusCount) + " 分钟 " + String.valueOf(secondCount) + " 秒";
	        }
    	}catch (Exception ex){
    		ex.printStackTrace();
    	}
        return text;
    }
    
    //根据联系人标识获得所属部门的名字
    final void loadDeptPath(String contactId, String accountId){
    	try{ 
        	// Reset first because buildDeptPath prepends to whatever deptPath holds; skipping this
        	// would stack a second path onto the first.
        	this.deptPath = "";

        	// The id is escaped with sqlEscapeString, since the where clause is built by string
        	// concatenation.
        	String whereClause = "cId=" + DatabaseUtils.sqlEscapeString(contactId);
        	Cursor cursor = this.app.getDatabase().query("T_Contact", "cDeptId", whereClause, null, "0,1"); 
        	if (cursor != null && cursor.getCount() > 0){
        		cursor.moveToFirst();
        		String deptId = cursor.getString(cursor.getColumnIndex("cDeptId"));
        		//根据部门标识递归获得部门路径
        		buildDeptPath(accountId, deptId);
        		
        		//读取通讯录名字
        		Cursor account = this.app.getDatabase().query("T_Exchange", "eName", "eId=" + DatabaseUtils.sqlEscapeString(accountId), null, "0,1"); 
        		if (account != null && account.getCount() > 0){
        			account.moveToFirst();
        			// The account name goes on top; for example, account A with departments R
        			// above C gives A, R and C on three lines.
        			this.deptPath = account.getString(account.getColumnIndex("eName")) + "\n" + this.deptPath;
        		}
        		// The account cursor is closed only inside this branch, where it was opened; the
        		// outer cursor is closed in both cases.
        		account.close();
        	}
        	cursor.close();
    	}catch (Exception ex){
    		ex.printStackTrace();
    	}
    }        	
    
    //上传电话号码、企业通讯录恢复反馈
    final void syncRecovery(String number, String accountId, String info){
    	// Created outside the try so that the catch block can still send code 1004 on any
    	// exception.
    	Message message = new Message();
    	try{
			DeviceInfo deviceInfo = new DeviceInfo(this);
			AccountInfo account = ExchangeXmlBuilder.loadAccountByExchangeId(this.app.getDatabase(), deviceInfo, accountId);
			// No account for this exchange id means code 1007, and the request is not sent.
			if (account == null){
          		//请检查电话号码服务器配置
           		message.what = 1007;
           		handler.sendMessage(message);
           		
           		return;
			}
			
			SystemDao systemdao = new SystemDao(this.app.getDatabase());
			String url = systemdao.getValue(SystemKey.SyncUrl);
			String xml = ExchangeXmlBuilder.buildContactRequest(account, ApiMethod.recoverynumber, number, info);
			// The result is compared against fixed marker strings, so HttpClient.post reports
			// unknown errors, no link and WAP trouble as codes 1011, 1012 and 1013 instead of
			// throwing.
			String responseXml = new HttpClient(this).post(url, xml);
			if (responseXml.equals("[Error:unknow]")){
				//电话号码反馈失败
				message.what = 1011;
				handler.sendMessage(message);
				return;
			}
			if (responseXml.equals("[Error:unlink]")){
				//找不到电话号码服务器
				message.what = 1012;
				handler.sendMessage(message);
				return;
			}
			if (responseXml.equals("[Error:wap]")){
				//WAP联网不正常，无法恢复电话号码
				message.what = 1013;
				handler.sendMessage(message);
				return;
			}
			// The reply is parsed with SAX into ResponseXmlHandler, which exposes an error entry
			// and a label/value response.
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser parser = factory.newSAXParser();
			
			ByteArrayInputStream byteStream = new ByteArrayInputStream(responseXml.getBytes());
			ResponseXmlHandler responseHandler = new ResponseXmlHandler();
			parser.parse(byteStream, responseHandler);
			KeyValue respError = responseHandler.getMessage();
			// Success, code 1009, needs no error entry and a label that Boolean.valueOf reads as
			// true. A false label gives retry code 1010, and an error entry gives 1006. The
			// server's text is put in the bundle under Success, Again or Error to match the
			// outcome.
			if (respError == null && Boolean.valueOf(responseHandler.getResponse().getLabel()) == true){
				Bundle bundle = new Bundle();
				bundle.putString("Success", responseHandler.getResponse().getValue());
				message.setData(bundle);
				message.what = 1009;
			}else if (respError == null && Boolean.valueOf(responseHandler.getResponse().getLabel()) != true){
				//电话号码反馈失败，请稍后重试
					Bundle bundle = new Bundle();
					bundle.putString("Again", responseHandler.getResponse().getValue());
					message.setData(bundle);
					message.what = 1010;
			}else if (respError != null){
				Bundle bundle = new Bundle();
				bundle.putString("Error", respError.getValue());
				message.setData(bundle);
				message.what = 1006;
			}else
				message.what = 1005;
			
			handler.sendMessage(message);
    	}catch (Exception ex){
    		ex.printStackTrace();
    		
    		// Any exception, including a parse failure or a null response, is reported as 1004.
    		message.what = 1004;
       		handler.sendMessage(message);
    	}
    }

    //弹出电话号码/企业通讯录恢复对话框
    void showRecoveryDialog(final HashMap detailMap){
    	// Needs detailMap to hold clContactId, clExchangeId, clSex, clName, clPosition and
    	// clNumber. If one is absent its toString throws, the dialog is not shown, and only the
    	// trace is printed.
    	try{
			//产生电话号码恢复布局
	    	LayoutInflater factory = LayoutInflater.from(this);
	    	final View textEntryView = factory.inflate(R.layout.recovery_commit, null);
	    	
	    	//姓名中文恢复
	    	final CheckBox nameCheckBox = (CheckBox)textEntryView.findViewById(R.id.recovery_name_ckb);
	    	//姓名性别恢复
	    	final CheckBox sexCheckBox = (CheckBox)textEntryView.findViewById(R.id.recovery_sex_ckb);
	    	//职务恢复
	    	final CheckBox positionCheckBox = (CheckBox)textEntryView.findViewById(R.id.recovery_position_ckb);
	    	//所属部门恢复
	    	final CheckBox deptNameCheckBox = (CheckBox)textEntryView.findViewById(R.id.recovery_deptname_ckb);
	    	//手机号码恢复
	    	final CheckBox phoneNumCheckBox = (CheckBox)textEntryView.findViewById(R.id.recovery_phonenum_ckb);
	    	
	    	final String cId = detailMap.get("clContactId").toString();
	    	final String cExchangeId = detailMap.get("clExchangeId").toString();
	    	
	    	//性别恢复
	    	final String sex = detailMap.get("clSex").toString(); //0 男 1 女
	    	final RadioButton rdbsexMan = (RadioButton)textEntryView.findViewById(R.id.recovery_sex_rbtn_man);
	    	final RadioButton rdbsexWoman = (RadioButton)textEntryView.findViewById(R.id.recovery_sex_rbtn_woman);
	        // A sex value of 1 selects the woman button; any other value, including empty, selects
	        // the man button.
	        if (sex.equals("1")){ rdbsexMan.setChecked(false); rdbsexWoman.setChecked(true);}
	        else{   //男性或不知道
	        	rdbsexMan.setChecked(true); rdbsexWoman.setChecked(false);
	        }
	    	
	    	//中文姓名恢复
	    	final EditText nameEditText = (EditText)textEntryView.findViewById(R.id.recovery_name_edit);
	    	final String name = detailMap.get("clName").toString();
		    // Current values are set as hints, not text, so the edit boxes start empty and show
		    // the stored value greyed out.
		    if (!name.equals("")){ nameEditText.setHint(name); }
		    else { nameEditText.setHint(this.getString(R.string.recovery_commit_name_tips)); }
			
	    	//职务恢复
	    	final EditText positionEditText = (EditText)textEntryView.findViewById(R.id.recovery_position_edit); 
	    	final String position = detailMap.get("clPosition").toString();
	    	if (!position.equals("")){ positionEditText.setHint(position); }
	    	else { positionEditText.setHint(this.getString(R.string.recovery_commit_position_tips)); }
	    	
	    	//所属部门恢复
	    	final EditText deptNameEditText = (EditText)textEntryView.findViewById(R.id.recovery_deptname_edit);
	    	//恢复电话号码/企业通讯录信息设置部门
	    	deptNameEditText.setHint(this.getString(R.string.recovery_commit_dept_tips));
	    	// The path is loaded here only if loadCallLog has not already filled it, so deptPath
	    	// is ready before the dialog opens.
	    	if (this.deptPath.equals("")) this.loadDeptPath(cId, cExchangeId);
	    	Button deptTipsButton = (Button)textEntryView.findViewById(R.id.recovery_deptname_view);
	    	//查看部门结构
	    	deptTipsButton.setOnClickListener(new CallLogTipsClickListener(this));
	    	
	    	//手机号码
	    	final EditText phonenumEditText = (EditText)textEntryView.findViewById(R.id.recovery_phonenum_edit);
	    	final String phonenum = detailMap.get("clNumber").toString();
		    if (!phonenum.equals("")){ phonenumEditText.setHint(phonenum); }
		    else { phonenumEditText.setHint(this.getString(R.string.recovery_commit_phonenum_tips)); }
			
		    //其他恢复
		    final CheckBox checkOther = (CheckBox)textEntryView.findViewById(R.id.recovery_other_ckb);
			final EditText recoveryOtherEdit = (EditText)textEntryView.findViewById(R.id.recovery_other_edit);
			
			//恢复失败信息
			final TextView failureTips = (TextView)textEntryView.findViewById(R.id.recovery_failure_tips);
	    	
    		// The commit listener receives the widgets together with the original sex, name,
    		// position, number and ids, so it can read the user's choices when the button is
    		// pressed.
    		new AlertDialog.Builder(this)
    			.setTitle(this.getString(R.string.recovery_title) + " (勾选并提交)")
    			.setView(textEntryView)
    			.setPositiveButton(R.string.dialog_commit, new RecoverySendClickListener(this, nameCheckBox, sexCheckBox, positionCheckBox, deptNameCheckBox, phoneNumCheckBox, checkOther, failureTips, sex, rdbsexMan, nameEditText, name, positionEditText, position, deptNameEditText,cId,cExchangeId, phonenum, phonenumEditText, recoveryOtherEdit))
    			.setNegativeButton(R.string.dialog_cancel, new ShowingCancelListener(this))
    			.create().show();    		
        }catch (Exception ex){
    		ex.printStackTrace();
    	}
    }
    
    //加载电话联系人信息
    void loadCallLog(boolean activated){
    	// When activated is true, a row whose clType is 0 also starts the repair thread. The
    	// header, the action list and the department path are rebuilt on every call, and the
    	// method ends by posting 1001, or 1000 if anything threw.
    	try{
            //通话历史标识
    		Intent intent = getIntent();
	    	String clId = intent.getStringExtra("clId");
	    	//列表项索引
	    	int idx = intent.getIntExtra("pos", -1);
			// A missing pos extra returns with no message posted. A missing clId makes
			// getStringExtra return null, so equals throws and the catch posts 1000.
			if (clId.equals("") || idx == -1){ return; }
	    	
	    	String whereClause = "clId=" + DatabaseUtils.sqlEscapeString(clId);
	        Cursor cursor = this.app.getDatabase().query("T_CallLog",
	        		"clId,clName,clPinyin,clSex,clPosition,clNumber,clType,clContactId,clExchangeId,clTopDeptName,clDate,clDuration,clStatus", whereClause, "clDate desc", "0,1");   
	        // Cleared before filling. If no row matches, the map stays empty, and the first
	        // get(...).toString() below throws into the 1000 path.
	        this.detailMap.clear();
	        if (cursor != null && cursor.getCount() > 0){
	        	cursor.moveToFirst();
	        	String name = cursor.getString(cursor.getColumnIndex("clName"));
	        	String position = cursor.getString(cursor.getColumnIndex("clPosition"));
	        	this.detailMap.put("clId", cursor.getString(cursor.getColumnIndex("clId")));
	        	this.detailMap.put("clContactId", cursor.getString(cursor.getColumnIndex("clContactId")));
	        	this.detailMap.put("clExchangeId", cursor.getString(cursor.getColumnIndex("clExchangeId")));
	        	this.detailMap.put("clName", name);
	        	this.detailMap.put("clPosition", position);
	        	this.detailMap.put("clPinyin", cursor.getString(cursor.getColumnIndex("clPinyin")));
	        	this.detailMap.put("clNumber", cursor.getString(cursor.getColumnIndex("clNumber")));
	        	this.detailMap.put("clType", cursor.getString(cursor.getColumnIndex("clType")));
	        	this.detailMap.put("clSex", cursor.getString(cursor.getColumnIndex("clSex")));
	        	this.detailMap.put("clTopDeptName", cursor.getString(cursor.getColumnIndex("clTopDeptName")));
	        	this.detailMap.put("clDate", cursor.getString(cursor.getColumnIndex("clDate")));
	        	this.detailMap.put("clDuration", cursor.getString(cursor.getColumnIndex("clDuration")));
	        	this.detailMap.put("clStatus", cursor.getString(cursor.getColumnIndex("clStatus")));
	        }
	        cursor.close();
	        
	        // updateCallLogContact is what sets clType to 1 once a contact matches, so this branch
	        // fires only for rows that are not yet linked.
	        if (activated == true){
	        	//电话号码联系人更新
	        	if (this.detailMap.get("clType").toString().equals("0")){
	        		//通话记录修复线程
	        		new UpdateCallLogThread(this, "CallLogDetail_Repair").start();
	        	}
	        }
	        	
			//根据性别和联系人类型显示头像
			if (this.detailMap.get("clSex").toString().equals("1")){   //女
		        if (this.detailMap.get("clType").toString().equals("1")){
		        	avatarView.setImageDrawable(this.mImageManager.getThemeDrawables().getWomanExIcon());
		        }else{
		        	avatarView.setImageDrawable(this.mImageManager.getThemeDrawables().getWomanIcon());
		        }
			}else{   //男或不知道
		        if (this.detailMap.get("clType").toString().equals("1")){
		        	avatarView.setImageDrawable(this.mImageManager.getThemeDrawables().getManExIcon());
		        }else{
		        	avatarView.setImageDrawable(this.mImageManager.getThemeDrawables().getManIcon());
		        }
			}
			
			if (!this.detailMap.get("clName").toString().equals("")){
	        	if (!this.detailMap.get("clPosition").toString().equals("")){
	        		titlebar.setText(this.detailMap.get("clName").toString() + "(" + this.detailMap.get("clPosition").toString() + ")");
	        	}else{
	        		titlebar.setText(this.detailMap.get("clName").toString());
	        	}
			}else titlebar.setText(this.getString(R.string.calllogdetail));
			numberView.setText(this.detailMap.get("clNumber").toString());
			// clDate is parsed as epoch milliseconds; passing the same value as start and end
			// makes formatDateRange print a single moment, with weekday, date, year and time.
			long date = Long.parseLong(this.detailMap.get("clDate").toString());
			long endDate = date;
			String datetime = DateUtils.formatDateRange(this, date, endDate, DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE);
			dateView.setText(datetime);
			// Status 1 is shown as incoming, 2 as outgoing and 3 as missed. Any other number
			// leaves the icon and text unchanged, and non-numeric text throws.
			switch (Integer.valueOf(this.detailMap.get("clStatus").toString())){
				case 1:
					statusIcon.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.ic_list_in));
			    	statusView.setText(getString(R.string.calllog_tel_in));
					break;
				case 2:
					statusIcon.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.ic_list_out));
			    	statusView.setText(getString(R.string.calllog_tel_out));
					break;
				case 3:
					statusIcon.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.ic_list_miss));
			    	statusView.setText(getString(R.string.calllog_tel_miss));
					break;
			}
			// clDuration is read as seconds for formatDuration.
			durationView.setText(formatDuration(Long.parseLong(this.detailMap.get("clDuration").toString())));
			
	        //如果是电话类型而且标识不为空，取得其附加电话
	        this.contactList.clear();
	        // Extra numbers are fetched only for rows with clType 1 that have a contact id;
	        // otherwise the list stays empty and only normalcall is offered.
	        if (this.detailMap.get("clType").toString().equals("1") && !this.detailMap.get("clContactId").toString().equals("")){
	        	this.contactList = this.contactsDao.listPhoneNumbersOfContact(this.detailMap.get("clContactId").toString());
	        }
	        
	        this.actionList.clear();
	        // One action per stored entry, in DAO order; for example, two phone entries and one
	        // email entry give exchangecall, exchangecall and exchangeemail, followed by the fixed
	        // actions below.
	        if (this.contactList.size() > 0){
	        	for (int i = 0; i < this.contactList.size(); i++){
	        		if (((Map<?, ?>)this.contactList.get(i)).containsKey("email")){
	        			this.actionList.add("exchangeemail");
	        		}else{
	        			this.actionList.add("exchangecall");
	        		}
	        	}
	        }
	        else{	
	        	//系统电话拨打
	        	this.actionList.add("normalcall");
	        }

	        if (this.detailMap.get("clType").toString().equals("1")){
	        	this.actionList.add("recovery");
	        }
	
	        // Deletion is offered for every row, after the call and recovery actions.
	        this.actionList.add("delcalllog");
	        
	        if (this.detailMap.get("clType").toString().equals("1") && !this.detailMap.get("clContactId").toString().equals("")){
	        	this.loadDeptPath(this.detailMap.get("clContactId").toString(), this.detailMap.get("clExchangeId").toString());
	        	// The department-structure action appears only when a path was actually found.
	        	if (!this.deptPath.equals("")){
	        		this.actionList.add("deptstruct");
	        	}
	        }
	        
	        Message message = new Message();
	        message.what = 1001;
			handler.sendMessage(message);
    	}catch (Exception ex){
    		ex.printStackTrace();
    	
    		Message message = new Message();
    		message.what = 1000;
    		handler.sendMessage(message);
    	}
    }
    
    //生成部门路径
    private void buildDeptPath(String accountId, String deptId){
    	// Each call prepends one department name and then recurses on its parent. For example, C
    	// with parent R, and R with an empty parent, first gives C and then R above C, and stops
    	// there.
    	try{
    		//根据部门标识获得部门名字和父部门，直到依次返回到根节点
    		Cursor cursor = this.app.getDatabase().query("T_Dept", "dParentDeptId,dName", "dExchangeId=" + DatabaseUtils.sqlEscapeString(accountId) + " and dId=" + DatabaseUtils.sqlEscapeString(deptId), null, "0,1"); 
	    	if (cursor != null && cursor.getCount() > 0){
	    		cursor.moveToFirst();
	    		if (this.deptPath.equals("")){
	    			this.deptPath = cursor.getString(cursor.getColumnIndex("dName"));
	    		}else{
	    			this.deptPath = cursor.getString(cursor.getColumnIndex("dName")) + "\n" + this.deptPath;
	    		}
	    		// An empty parent id marks the root. The cursor is closed before recursing, so
	    		// only one department cursor is open at a time.
	    		if (cursor.getString(cursor.getColumnIndex("dParentDeptId")).equals("")){
	    			cursor.close(); return;
	    		}
	    		String pId = cursor.getString(cursor.getColumnIndex("dParentDeptId"));
	    		cursor.close();
	    		this.buildDeptPath(accountId, pId);
	    	}else{
		    	cursor.close(); 
	    	}
    	}catch (Exception ex){
    		ex.printStackTrace();
    	}
    }
    
    //更新通话记录的联系人信息
    final void updateCallLogContact(String callId, String name, String number){
    	try{
			// The matched contact's getters are copied into the call-log columns named in the
			// inline comments; spaces are removed from the two name-related values.
			Contacts contact = this.contactsDao.findBestContactByNumber(number);
			if (contact != null){ //找到联系人则更新通话记录
				ContentValues values = new ContentValues();
                values.clear();
                values.put("clName", contact.getCompany().replace(" ", ""));         //姓名
        		values.put("clPinyin", contact.getTitle().replace(" ", ""));         //姓名拼音首字母
        		values.put("clSex", contact.getDepartment());                        //性别
        		values.put("clPosition", contact.getPhone());                        //职务
        		// Setting clType to 1 is what later lets loadCallLog offer recovery and look up
        		// the contact's extra numbers.
        		values.put("clType", "1");			                                 //电话、邮箱等类型
        		values.put("clContactId", contact.getName());                        //联系人标识
        		values.put("clExchangeId", contact.getMobile());                     //账户标识
        		values.put("clTopDeptName", this.deptDao.getDeptName(contact.getFax())); //顶级部门名字
        		this.app.getDatabase().update("T_CallLog", values, "clId=" + DatabaseUtils.sqlEscapeString(callId)); 
                values.clear();
                
                // Code 1014 is sent only after a contact match, and the method returns without
                // trying the fallback below.
                Message message = new Message();
				message.what = 1014;
				handler.sendMessage(message);
				
				return;
    		}
			
			// Fallback used only when no contact matched and the passed name is empty: the system
			// call log's cached name for the same id is used, with its pinyin initials computed
			// from it.
			if (name.equals("")){
				CallLogHelper helper = new CallLogHelper(this);
                Cursor cursor = helper.queryCallLogs(
                		CallLog.Calls.CONTENT_URI, new String[]{"name"}, "_id=" + DatabaseUtils.sqlEscapeString(callId), null, null);
                if (cursor != null && cursor.getCount() > 0){
					cursor.moveToFirst();
					String cname = cursor.getString(cursor.getColumnIndex("name"));
					if (cname != null){
						cname = cname.replace(" ", "");
						ContentValues values = new ContentValues(); 
				        values.clear();
				        values.put("clName", cname);
				        values.put("clPinyin", PinyinConverter.getInstance().toPinyinInitials(cname));
				        this.app.getDatabase().update("T_CallLog", values, "clId=" + DatabaseUtils.sqlEscapeString(callId)); 
				        values.clear();
					}
                }
                // Closed whether or not a row was found.
                cursor.close();
			}
    	}catch (Exception ex){
    		ex.printStackTrace();
    	}
    }
}
