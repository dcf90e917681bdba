/*
 * Lists incoming call-log entries (clType=1), grouped by phone number, and lets the user send a
 * correction for the contact behind an entry. loadCallLogs reads T_CallLog into allLogs as
 * string-valued HashMaps keyed by column name, with one map per distinct number. applyFilters
 * rebuilds filteredLogs from allLogs, narrowing it by keyword, then date range, then call status.
 * The correction dialog first resolves the contact's organisation and department chain into
 * deptPath. commitRecovery posts an XML request and reports each outcome as a numeric message code
 * to the shared static handler, which also receives load-failure and data-changed codes.
 */
package com.welnelio.exchange2;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.welnelio.base.LogUtil;
import com.welnelio.base.SimCheckActivity;
import com.welnelio.control.Titlebar;
import com.welnelio.exchange2.dao.RequestCacheDao;
import com.welnelio.exchange2.dao.SystemDao;
import com.welnelio.exchange2.dao.SystemKey;
import com.welnelio.exchange2.model.AccountInfo;
import com.welnelio.exchange2.model.KeyValue;
import com.welnelio.exchange2.sync.ApiMethod;
import com.welnelio.exchange2.sync.ExchangeXmlBuilder;
import com.welnelio.exchange2.sync.ResponseXmlHandler;
import com.welnelio.util.DeviceInfo;
import com.welnelio.util.HttpClient;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * Background work reaches the UI only through the static handler, using codes 1000 to 1011.
 */
public class RecoveryActivity extends SimCheckActivity {
	
	HttpClient httpClient;
	RequestCacheDao recoveryDao;

	/**
	 * Holds one map per distinct number, newest first, with clCount giving how many call rows were
	 * merged into it.
	 */
	private ArrayList allLogs = null;				//全部记录
	/**
	 * Rebuilt from allLogs on every applyFilters call and then narrowed in place, so the list
	 * object itself never changes.
	 */
	ArrayList filteredLogs = null;					//过滤后的记录
	/**
	 * This is the list handed to RecoveryListAdapter, separate from filteredLogs; it is cleared in
	 * onDestroy.
	 */
	ArrayList adapterLogs = null;					//用于适配器的数据
	/**
	 * Static, so it is shared across instances and replaced by each onCreate.
	 */
	static RecoveryListAdapter adapter = null;		//记录呼入适配器
	private ListView listView = null;				//记录呼入列表
	/**
	 * Static and replaced by each onCreate; commitRecovery, loadCallLogs and applyFilters all post
	 * their result codes here.
	 */
	static Handler handler = null;					//主线程 handler

	/**
	 * Pattern "M月d日" is used by formatRelativeTime for calls older than 24 hours.
	 */
	private SimpleDateFormat dateFormat = null;		//时间 format 1
	/**
	 * The time part is a fixed literal, so formatting and then parsing a date yields that day's
	 * midnight in the default time zone.
	 */
	private SimpleDateFormat timeFormat = null;		//时间 format 2

	/**
	 * 0 disables the date filter; 1 today, 2 yesterday, 3 this week and 4 this month, as handled
	 * in filterByDateType.
	 */
	int dateFilter = 0;								//日期过滤
	/**
	 * 0 disables the status filter; any other value is compared as its decimal string against
	 * clStatus.
	 */
	int callTypeFilter = 0;							//呼叫类型过滤
	
	private Titlebar titlebar = null;
	
	LinearLayout filterLayout = null;
	LinearLayout spinnerLayout = null;
	/**
	 * Built as "organisation --> top dept --> ... --> contact's dept"; it stays empty when the
	 * contact or its department is not found.
	 */
	String deptPath = "";
	
	/**
	 * 初始化
	 */
	@SuppressLint({"HandlerLeak", "SimpleDateFormat"})
	@Override
	protected void onCreate(Bundle icicle) {
		try {
			super.onCreate(icicle);
			setContentView(R.layout.recovery);

			dateFormat = new SimpleDateFormat("M月d日");
			timeFormat = new SimpleDateFormat("yyyy-MM-dd 00:00:00");
			allLogs = new ArrayList();
			filteredLogs = new ArrayList();
			adapterLogs = new ArrayList();

			httpClient = new HttpClient(this);
			recoveryDao = new RequestCacheDao(app.getDatabase());
			
			titlebar = (Titlebar) findViewById(R.id.recovery_titlebar);
			filterLayout = (LinearLayout) findViewById(R.id.recovery_filter_layout);
			spinnerLayout = (LinearLayout) findViewById(R.id.recovery_spinner_layout);
			
			titlebar.setBackOnClickListener(new FinishClickListener(this));
			titlebar.setCommandOnClickListener(new ToggleVisibilityClickListener(this));
			
			//创建 handler
			handler = new RecoveryMessageHandler(this);

			//关键词输入框
			EditText editView = (EditText) findViewById(R.id.recovery_filter_text);
			//添加文本变化事件
			editView.addTextChangedListener(new FilterTextWatcher(this));
			//设置焦点
			editView.requestFocus();

			Spinner dateTypeSpinner = (Spinner) findViewById(R.id.recovery_spinner_datetype);
			Spinner callTypeSpinner = (Spinner) findViewById(R.id.recovery_spinner_calltype);
			dateTypeSpinner.setOnItemSelectedListener(new RecoveryTypeSelectListener(this));	//添加时间类型下拉选择事件
			callTypeSpinner.setOnItemSelectedListener(new RecoveryDeptSelectListener(this));	//添加呼叫类型下拉选择事件

			listView = (ListView) findViewById(R.id.recovery_listview);
			// The adapter is bound to adapterLogs, not to filteredLogs.
			adapter = new RecoveryListAdapter(this, this, adapterLogs);
			listView.setAdapter(adapter);

			//设置列表点击事件
			listView.setOnItemClickListener(new RecoveryItemClickListener(this));
		} catch (Exception ex) { ex.printStackTrace(); }
	}
		
	@Override
	protected void onDestroy() {
		try {
			super.onDestroy();
			if (allLogs != null) { allLogs.clear(); }
			if (filteredLogs != null) { filteredLogs.clear(); }
			if (adapterLogs != null) { adapterLogs.clear(); }
			deptPath = "";
		} catch (Exception ex) { ex.printStackTrace(); }
	}
	
	@Override
	protected void onResume() {
		try {
			super.onResume();
			// A new thread is started on every resume, not only on the first one.
			RecoveryThread thread = new RecoveryThread(this, "Recovery_DB");
			thread.start();
		} catch (Exception ex) { ex.printStackTrace(); }
	}

	/**
	 * 获取日期 友好的显示名称 
	 * @param callDate
	 * @return
	 */
	String formatRelativeTime(long callDate) {
		String tmpName = "";
		try {
			long curDate = System.currentTimeMillis();
			// Integer division truncates, so any difference up to 24h 59m still counts as within a
			// day and shows as "24 小时前".
			if (((curDate - callDate) / 1000 / 60 / 60) <= 24) {
				long tmpTime = (curDate - callDate) / 1000 / 60;
				long tmpHour = (curDate - callDate) / 1000 / 60 / 60;
				// A future callDate gives a negative difference, which also lands here as "0 分钟前".
				if (tmpTime <= 0 && tmpHour <= 0) {
					tmpName = "0 分钟前";
				}
				if (tmpTime > 0 && tmpHour <= 0) {
					tmpName = tmpTime + " 分钟前";
				}
				// Hours take precedence: a 90-minute difference gives tmpTime 90 and tmpHour 1, so
				// it shows "1 小时前".
				if (tmpHour > 0) {
					tmpName = tmpHour + " 小时前";
				}
			} else {
				Date tmpDate = new Date(callDate);
				tmpName = dateFormat.format(tmpDate);
			}
		} catch (Exception ex) {  ex.printStackTrace();  }
		return tmpName;
	}

	/**
	 * 按照日期筛选记录
	 * @param filterType 筛选类型
	 */
	private void filterByDateType(int filterType) {
		// A filterType of 0 leaves filteredLogs untouched.
		if (filterType != 0) {
			try {
				ArrayList tmpArr = new ArrayList();
				
				// All four boundaries are computed once per call. Each getter returns 0 if parsing
				// fails, and then every entry passes that bound.
				long todayStart = getTodayStartMillis();
				long yesterdayStart = getYesterdayStartMillis();
				long weekStart = getWeekStartMillis();
				long monthStart = getMonthStartMillis();
				
				for(Object obj : filteredLogs) {
					HashMap map = (HashMap)obj;

					// clDate holds epoch milliseconds as a string. A non-numeric value throws, and
					// the catch leaves filteredLogs unfiltered.
					long curTime = Long.parseLong(((String)map.get("clDate")));
					
					switch(filterType) {
						case 1:	// 今天
							if (curTime >= todayStart) {
								tmpArr.add(map); //符合条件的增加
							}
							break;
						case 2:	// 昨天
							if (curTime >= yesterdayStart && curTime < todayStart) {
								tmpArr.add(map); //符合条件的增加
							}
							break;
						case 3:	// 本周
							if (curTime >= weekStart) {
								tmpArr.add(map); //符合条件的增加
							}
							break;
						case 4:	// 本月
							if (curTime >= monthStart) {
								tmpArr.add(map); //符合条件的增加
							}
							break;
						// An unknown type returns on the first entry, before filteredLogs is
						// replaced, so the list is kept as it was.
						default:
							return;
					}
				}
				
				// The list is refilled in place so that other holders of the same list object see
				// the result.
				filteredLogs.clear();
				filteredLogs.addAll(tmpArr);
				tmpArr.clear();
			} catch (Exception ex) { ex.printStackTrace(); }
		}
	}
	
	/**
	 * 按照拨打状态筛选记录
	 * @param callStatus 拨打状态
	 */
	private void filterByCallStatus(String callStatus) {
		try {
			// Exact, case-sensitive match. A null clStatus throws, and the catch leaves
			// filteredLogs unchanged.
			if (!callStatus.equals("")) {
				ArrayList tmpArr = new ArrayList();
				for(Object obj : filteredLogs) {
					HashMap map = (HashMap)obj;

					//判断呼叫类型
					if (((String)map.get("clStatus")).equals(callStatus)) {
						tmpArr.add(map); //符合条件的增加
					}
				}
				filteredLogs.clear();
				filteredLogs.addAll(tmpArr);
				tmpArr.clear();
			}
		} catch (Exception ex) { ex.printStackTrace(); }
	}
	
	/**
	 * 按照关键词筛选记录
	 * @param keyword 关键词
	 */
	private void filterByKeyword(String keyword) {
		try {
			// The keyword arrives lowercased from applyFilters, and each field is lowercased too,
			// so the substring match ignores case. A null field aborts filtering through the
			// catch.
			if (!keyword.equals("")) {
				ArrayList tmpArr = new ArrayList();
				for(Object obj : filteredLogs) {
					HashMap map = (HashMap)obj;
					//判断名称、拼音、号码
					if (((String)map.get("clName")).toLowerCase(Locale.getDefault()).indexOf(keyword) >= 0 
							|| ((String)map.get("clPinyin")).toLowerCase(Locale.getDefault()).indexOf(keyword) >= 0
							|| ((String)map.get("clNumber")).toLowerCase(Locale.getDefault()).indexOf(keyword) >= 0)
					{
						tmpArr.add(map); //符合条件的增加
					}
				}
				filteredLogs.clear();
				filteredLogs.addAll(tmpArr);
				tmpArr.clear();
			}
		} catch (Exception ex) { ex.printStackTrace(); }
	}
	
	/**
	 * 填充联系人所在的组织及部门路径
	 */
	final void resolveDeptPath(String contactId, String eId) {
		try {
			// Reset first so that a path from a previously opened contact is never shown.
			deptPath = "";
			
			String where = "cId=" + DatabaseUtils.sqlEscapeString(contactId);
			Cursor cursor_find = app.getDatabase().query("T_Contact", "cDeptId", where, null, "0,1");
			if (cursor_find != null && cursor_find.getCount() > 0) {
				cursor_find.moveToFirst();
				// The department chain is built first; the organisation name is prepended
				// afterwards, for example "Org --> Sales --> East".
				appendDeptChain(eId, cursor_find.getString(cursor_find.getColumnIndex("cDeptId")));

				//查询发起组织
				Cursor cursor_org = app.getDatabase().query("T_Exchange", "eName", "eId=" + DatabaseUtils.sqlEscapeString(eId), null, "0,1");
				if (cursor_org != null && cursor_org.getCount() > 0) {
					cursor_org.moveToFirst();
					deptPath = cursor_org.getString(cursor_org.getColumnIndex("eName")) + " --> " + deptPath;
				}
				// The organisation name is prepended only if the contact's department row was
				// found.
				cursor_org.close();
			}
			cursor_find.close();
		} catch (Exception ex) { ex.printStackTrace(); }
	}
	
	/**
	 * 递归填充部门路径
	 */
	private void appendDeptChain(String eId, String deptId) { 
		try {
			// Both values are quoted by sqlEscapeString. Department ids are matched within the
			// given exchange only.
			String dWhere = "dExchangeId=" + DatabaseUtils.sqlEscapeString(eId) + " and dId=" + DatabaseUtils.sqlEscapeString(deptId);
			Cursor cursor_dept = app.getDatabase().query("T_Dept", "dParentDeptId,dName", dWhere, null, "0,1");
			if (cursor_dept != null && cursor_dept.getCount() > 0) {
				cursor_dept.moveToFirst();
				// Each level prepends its name. For example, dept C with parent B and B with an
				// empty parent gives "C" first, then "B --> C".
				if (deptPath.equals("")) {
					deptPath = cursor_dept.getString(cursor_dept.getColumnIndex("dName"));
				} else {
					deptPath = cursor_dept.getString(cursor_dept.getColumnIndex("dName")) + " --> " + deptPath;
				}
				
				// An empty parent id marks the top of the chain and ends the recursion.
				if (cursor_dept.getString(cursor_dept.getColumnIndex("dParentDeptId")).equals("")) {
					cursor_dept.close();
				} else {
					String pDeptId = cursor_dept.getString(cursor_dept.getColumnIndex("dParentDeptId"));
					// The cursor is closed before recursing, so each level holds only its own
					// cursor open.
					cursor_dept.close();
					appendDeptChain(eId, pDeptId);
				}
			} else {
				cursor_dept.close();
			}
		} catch (Exception ex) { ex.printStackTrace(); }
	}
	
	/**
	 * 提交修改信息
	 * @param phoneNum 修改号码
	 * @param exchangeId 发起Id
	 * @param recoveryDesc 修改描述
	 */
	final void commitRecovery(final String phoneNum, final String exchangeId, final String recoveryDesc) {
		// One Message is built, and each path through the method sends it exactly once.
		Message msg = new Message();
		try {		
			DeviceInfo deviceInfo = new DeviceInfo(this);
			
			//查找账号
			AccountInfo account = ExchangeXmlBuilder.loadAccountByExchangeId(app.getDatabase(), deviceInfo, exchangeId);
			
			//判断账号是否存在
			if (account != null) {
				//获取同步地址
				SystemDao systemDao = new SystemDao(app.getDatabase());
				String url = systemDao.getValue(SystemKey.SyncUrl);

				//构建修改请求消息
				String request = ExchangeXmlBuilder.buildContactRequest(account, ApiMethod.recoverynumber, phoneNum, recoveryDesc);

				//提交请求
				HttpClient httpClient = new HttpClient(this);
				
				ResponseXmlHandler xmlHandler = null;
				//分析返回结果
				String content = httpClient.post(url, request);
				// HttpClient reports failures as these marker strings instead of a response body.
				// Each one maps to its own handler code.
				if (content.equals("[Error:unknow]")) {
					msg.what = 1009; //本地未知异常
					handler.sendMessage(msg);
				} else if (content.equals("[Error:unlink]")) {
					msg.what = 1010; //链接超时
					handler.sendMessage(msg);
				} else if (content.equals("[Error:wap]")) {
					msg.what = 1011; //WAP上网
					handler.sendMessage(msg);
				} else {
					SAXParserFactory factory = SAXParserFactory.newInstance();
					SAXParser saxParser = factory.newSAXParser();
					// getBytes uses the platform default charset.
					InputStream inputStream = new ByteArrayInputStream(content.getBytes());
					
					xmlHandler = new ResponseXmlHandler();
					saxParser.parse(inputStream, xmlHandler);
					
					// A non-null message from the parser signals a server-side error, which is
					// reported as 1004 with its text under "Error".
					KeyValue errMsg = xmlHandler.getMessage();
					// 已成功提交 返回
					if(errMsg == null && Boolean.valueOf(xmlHandler.getResponse().getKey()) == true) {
						Bundle bundle = new Bundle();
						bundle.putString("Success", xmlHandler.getResponse().getValue());
						msg.setData(bundle);
						msg.what = 1007; //提交成功
					// 信息已在队列中 无需重复提交 返回！
					} else if(errMsg == null && Boolean.valueOf(xmlHandler.getResponse().getKey()) == false) {
						Bundle bundle = new Bundle();
						bundle.putString("Again", xmlHandler.getResponse().getValue());
						msg.setData(bundle);
						msg.what = 1008; //信息重复
					// 提交失败！
					} else if (errMsg != null) {
						Bundle bundle = new Bundle();
						bundle.putString("Error", errMsg.getValue());
						msg.setData(bundle);
						msg.what = 1004; //服务器异常
					} else {
						msg.what = 1003; //获取数据失败
					}
					handler.sendMessage(msg);
				}
			} else {
				msg.what = 1005; // 未登录
				handler.sendMessage(msg);
			}
		} catch (Exception ex) { 
			ex.printStackTrace();
			msg.what = 1002; // 提交失败！
			handler.sendMessage(msg);
		} 
	}

	/** 
	 * 显示修改对话框
	 */
	void showRecoveryDialog(HashMap extraMap) {
		try {
			final View detailView = LayoutInflater.from(this).inflate(R.layout.recovery_commit, null);
			
			final CheckBox nameCkb = (CheckBox) detailView.findViewById(R.id.recovery_name_ckb);
			final CheckBox sexCkb = (CheckBox) detailView.findViewById(R.id.recovery_sex_ckb);
			final CheckBox posCkb = (CheckBox) detailView.findViewById(R.id.recovery_position_ckb);
			final CheckBox deptCkb = (CheckBox) detailView.findViewById(R.id.recovery_deptname_ckb);
			final CheckBox phoneCkb = (CheckBox) detailView.findViewById(R.id.recovery_phonenum_ckb);
			
			// extraMap is one entry from allLogs. A null clSex, clName, clPosition or clNumber
			// throws, and the dialog is then not shown.
			final String clContactId = (String)extraMap.get("clContactId");
			final String clExchangeId = (String)extraMap.get("clExchangeId"); 
			
			final RadioButton manRbt = (RadioButton) detailView.findViewById(R.id.recovery_sex_rbtn_man);
			RadioButton wmanRbt = (RadioButton) detailView.findViewById(R.id.recovery_sex_rbtn_woman);
			final String clSex = (String)extraMap.get("clSex");
			// clSex "1" selects woman; any other value selects man.
			if (clSex.equals("1")){
				manRbt.setChecked(false);
				wmanRbt.setChecked(true);
			} else {
				manRbt.setChecked(true);
				wmanRbt.setChecked(false);
			}

			final EditText nameEdt = (EditText) detailView.findViewById(R.id.recovery_name_edit);
			String clName = (String)extraMap.get("clName");
			if (!clName.equals("")) {
				// The current value is shown as a hint, not as text; a generic tip is used when
				// the value is empty.
				nameEdt.setHint(clName);
			} else {
				nameEdt.setHint(getString(R.string.recovery_commit_name_tips));
			}
			
			final EditText posEdt = (EditText) detailView.findViewById(R.id.recovery_position_edit);
			String clPosition = (String)extraMap.get("clPosition");
			if (!clPosition.equals("")) {
				posEdt.setHint(clPosition);
			} else {
				posEdt.setHint(getString(R.string.recovery_commit_position_tips));
			}
			
			final EditText deptEdit = (EditText) detailView.findViewById(R.id.recovery_deptname_edit);
			deptEdit.setHint(getString(R.string.recovery_commit_dept_tips));
			//加载部门路径
			resolveDeptPath(clContactId, clExchangeId);
			
			Button deptBtn = (Button) detailView.findViewById(R.id.recovery_deptname_view);
			deptBtn.setOnClickListener(new RecoveryDeptViewClickListener(this));
			
			final EditText phoneEdt = (EditText) detailView.findViewById(R.id.recovery_phonenum_edit);
			final String clNumber = (String)extraMap.get("clNumber");
			if (!clNumber.equals("")) {
				phoneEdt.setHint(clNumber);
			} else {
				phoneEdt.setHint(getString(R.string.recovery_commit_phonenum_tips));
			}
			
			final CheckBox otherCkb = (CheckBox) detailView.findViewById(R.id.recovery_other_ckb);
			final EditText otherEdt = (EditText) detailView.findViewById(R.id.recovery_other_edit);
			
			final TextView mTipsTV = (TextView) detailView.findViewById(R.id.recovery_failure_tips);
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.recovery_title) + " (勾选并提交)");
			builder.setView(detailView);
			
			//确定按钮
			builder.setPositiveButton(
				R.string.dialog_commit, 
				new RecoveryCommitDialogListener(this, nameCkb, sexCkb, posCkb, deptCkb, phoneCkb, otherCkb, mTipsTV, clSex, manRbt, nameEdt, clName, posEdt, clPosition, deptEdit, clContactId, clExchangeId, clNumber, phoneEdt, otherEdt)
			);
					
			builder.setNegativeButton(R.string.dialog_cancel, new DialogShowingClickListener(this));
			builder.create().show();
		} catch (Exception ex) { ex.printStackTrace(); }
	}

	/**
	 * 加载呼入记录
	 */
	final void loadCallLogs() {
		Cursor cursor = null;
		try {
			String fields = "clId,clName,clPinyin," +
					"clSex,clPosition,clNumber," +
					"clContactId,clExchangeId,clTopDeptName,clDate,clStatus";
			// Only incoming calls are read, newest first. This ordering makes the first row seen
			// for a number the one whose details are kept.
			String wheres = "clType=1";
			String orderBy = "clDate desc";

			cursor = app.getDatabase().query(
					"T_CallLog", fields, wheres, orderBy);
			// Cleared before checking the result, so an empty or failed query leaves allLogs
			// empty.
			allLogs.clear();
			if(cursor != null && cursor.getCount() > 0) {

				LogUtil.debug("_cursor_Count:" + cursor.getCount());
				
				//清空记录
				allLogs.clear();

				ArrayList arr_num = new ArrayList();
				HashMap tmpMap = new HashMap();
				cursor.moveToFirst();
				while(!cursor.isAfterLast()) {
					HashMap _map = new HashMap();
					
					String longtmp = cursor.getString(cursor.getColumnIndex("clNumber"));
					String shorttmp = longtmp;
					// Numbers are matched with and without the "023" prefix. Rows "02312345678"
					// and then "12345678" merge into one entry with clCount "2", in either order.
					if(longtmp.startsWith("023")){
						shorttmp = longtmp.substring(3, longtmp.length());
					} else if(longtmp.length()==8){
						shorttmp = "023" + longtmp;
					}
					// Only the count of an existing entry is updated; later, older rows add
					// nothing else.
					if(tmpMap.containsKey(longtmp)){
						int calleds = Integer.parseInt(((HashMap)tmpMap.get(longtmp)).get("clCount").toString());
						calleds +=1;
						((HashMap)tmpMap.get(longtmp)).put("clCount", String.valueOf(calleds));
					} else if (tmpMap.containsKey(shorttmp)){
						int calleds = Integer.parseInt(((HashMap)tmpMap.get(shorttmp)).get("clCount").toString());
						calleds +=1;
						((HashMap)tmpMap.get(shorttmp)).put("clCount", String.valueOf(calleds));
					} else {
						
							// clNumber is read once more from the cursor; both reads return the
							// same column.
							String clNumber = cursor.getString(cursor.getColumnIndex("clNumber"));
							String clName = cursor.getString(cursor.getColumnIndex("clName"));
							String clSex = cursor.getString(cursor.getColumnIndex("clSex"));
							String clPosition = cursor.getString(cursor.getColumnIndex("clPosition"));
							String clTopDeptName = cursor.getString(cursor.getColumnIndex("clTopDeptName"));

						_map.put("clId", cursor.getString(cursor.getColumnIndex("clId")));
						//记录修改信息的联系人Id和发起Id
						_map.put("clContactId", cursor.getString(cursor.getColumnIndex("clContactId")));
						_map.put("clExchangeId", cursor.getString(cursor.getColumnIndex("clExchangeId")));
							
						_map.put("clName", clName);
						_map.put("clPosition", clPosition);
						_map.put("clPinyin", cursor.getString(cursor.getColumnIndex("clPinyin")));
						_map.put("clNumber", clNumber);
						_map.put("clSex", clSex);
						_map.put("clTopDeptName", clTopDeptName);
						_map.put("clDate", cursor.getString(cursor.getColumnIndex("clDate")));
						_map.put("clStatus", cursor.getString(cursor.getColumnIndex("clStatus")));
						_map.put("clCount", "1");
						
						// arr_num records first-seen order, because the HashMap keeps none;
						// allLogs is then rebuilt newest first from it.
						arr_num.add(clNumber);
						// The entry is keyed by the number as stored, while later rows are matched
						// by either the long or the short form.
						tmpMap.put(clNumber, _map);
					}
					cursor.moveToNext();
				}
				//每次访问 cursor 后要关闭 cursor
				cursor.close();

				for(String key : (ArrayList<String>)arr_num){
					allLogs.add((HashMap)tmpMap.get(key));
				}
				tmpMap.clear();
				arr_num.clear();
				LogUtil.debug("CallLog_Finish");
				// Returning here skips the second close below, since the cursor is already closed.
				return;
			}
			// A null cursor throws here and is reported through the catch as code 1000.
			cursor.close();
		}
 		catch(Exception ex) { 
			ex.printStackTrace();
			if (cursor != null && !cursor.isClosed()) { cursor.close(); }
			Message msg = new Message();
			// Code 1000 tells the handler that loading failed.
			msg.what = 1000;
			handler.sendMessage(msg);
		}
	}

	/**
	 * 应用过滤条件
	 */
	final void applyFilters() {
		filteredLogs.clear();
		// Always restarting from allLogs keeps filters from compounding across calls.
		filteredLogs.addAll(allLogs); //以全部呼入作为基准

		//1、通过关键词 过滤
		String _filter = ((EditText) findViewById(R.id.recovery_filter_text)).getText().toString().trim().toLowerCase(Locale.getDefault());
		if (!_filter.equals("")) {
			filterByKeyword(_filter);
		}

		//2、按时间类型 过滤
		if (dateFilter != 0) {
			filterByDateType(dateFilter);
		}

		//3、按呼叫类型 过滤
		if (callTypeFilter != 0) {
			filterByCallStatus(String.valueOf(callTypeFilter));
		}

		//发送数据变更消息
		Message msg = new Message();
		// Code 1001 tells the handler that filteredLogs has changed.
		msg.what = 1001;
		handler.sendMessage(msg);
	}
	
	/**
	 * 获取今天的起始时间(毫秒数, 即 当天00:00:00)
	 * @return
	 */
	public long getTodayStartMillis() {
		long res = 0;
		try {
			Date now = new Date();
			// Formatting now with the midnight pattern and parsing it back gives today's 00:00 in
			// milliseconds, or 0 on failure.
			String today = timeFormat.format(now.getTime());
			res = timeFormat.parse(today).getTime();
		} catch (Exception ex) { ex.printStackTrace(); }
		return res;
	}

	/**
	 * 获取昨天的起始时间(毫秒数, 即 昨天00:00:00)
	 * @return
	 */
	public long getYesterdayStartMillis() {
		long res = 0;
		try {
			Calendar yest = Calendar.getInstance();
			// One day back, then truncated to midnight by the same format-and-parse step.
			yest.add(Calendar.DAY_OF_MONTH, -1);
			String yesterday = timeFormat.format(yest.getTime());
			res = timeFormat.parse(yesterday).getTime();
		} catch (Exception ex) { ex.printStackTrace(); }
		return res;
	}

	/**
	 * 获取本周的起始时间(毫秒数)
	 * @return
	 */
	public long getWeekStartMillis() {
		long res = 0;
		try {
			Date now = new Date();
			Calendar cal = Calendar.getInstance();
			cal.setTime(now);
	        // DAY_OF_WEEK 1 is Sunday. Stepping back a day makes Sunday belong to the week
	        // starting the previous Monday: Sunday the 14th goes to the 13th and resolves to
	        // Monday the 8th.
	        if (cal.get(Calendar.DAY_OF_WEEK) == 1) {
	        	cal.add(Calendar.DATE, -1);
	        }
	        // Value 2 is Calendar.MONDAY; the time is then cut to midnight by the format-and-parse
	        // step.
	        cal.set(Calendar.DAY_OF_WEEK, 2); // 设置cal为本周一
	        String startDate = timeFormat.format(cal.getTime());
	        res = timeFormat.parse(startDate).getTime();
		} catch (Exception ex) { ex.printStackTrace(); }
		return res;
	}

	/**
	 * 获取本月的起始时间(毫秒数)
	 * @return
	 */
	public long getMonthStartMillis() {
		long res = 0;
		try {
			Calendar now = Calendar.getInstance();
			Calendar cal = Calendar.getInstance();
			// Moves back to the 1st of the month: on the 17th it adds 1 - 17 = -16 days.
			cal.add(Calendar.DAY_OF_MONTH, 1 - now.get(Calendar.DATE));
			String startDate = timeFormat.format(cal.getTime());
			res = timeFormat.parse(startDate).getTime();
		} catch (Exception ex) { ex.printStackTrace(); }
		return res;
	}
	
}
