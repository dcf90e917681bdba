/*
 * Watches the device call log and mirrors it into the T_CallLog table. loggedIds is a static list
 * of call IDs that are already known; the constructor fills it and reloadIds refreshes it. Each
 * onChange runs checkCallLog, which reads the current IDs into currentIds. If there are fewer
 * current IDs than logged ones, each missing ID is deleted from T_CallLog. Otherwise
 * insertCallLogs walks the call log from oldest to newest and inserts every ID that is not yet
 * known, stores the call's date as the sync timestamp and updates the call statistics. currentIds
 * is cleared after each change.
 */
package com.welnelio.observer;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.provider.CallLog;

import com.welnelio.base.ExchangeApp;
import com.welnelio.base.LogUtil;
import com.welnelio.database.DatabaseManager;
import com.welnelio.exchange2.dao.ContactDao;
import com.welnelio.exchange2.dao.DeptDao;
import com.welnelio.exchange2.model.Contacts;
import com.welnelio.pim.search.PinyinConverter;
import com.welnelio.provider.CallLogHelper;
import com.welnelio.util.CallLogManager;

import java.util.ArrayList;
import java.util.List;

public class CallLogObserver extends ContentObserver {

    /**
     * Static and therefore shared by every instance; the constructor and reloadIds replace it, and
     * insertCallLogs and checkCallLog change it in place.
     */
    private static ArrayList loggedIds = new ArrayList();
    private static ArrayList currentIds = new ArrayList();
	/**
	 * Static so that the static queryRecentIds can build a CallLogHelper; each new observer
	 * overwrites it.
	 */
	private static Context appContext = null;
    private DatabaseManager database = null;
	private ContactDao contactLookup = null;
    private DeptDao deptLookup = null;
	CallLogManager callNotifier;
	
    public CallLogObserver(Context context, Handler handler) {
        super(handler);
        CallLogObserver.appContext = context;
        database = ((ExchangeApp)CallLogObserver.appContext.getApplicationContext()).getDatabase();;
        
        callNotifier = new CallLogManager(database);
        
        // 加载已有通话记录的ID列表
        loggedIds = queryRecentIds();
        contactLookup = new ContactDao(database);
        deptLookup = new DeptDao(database);
    }
    
    /**
     * Not referenced anywhere else in this class.
     */
    Runnable refreshTask = new CallLogRefresher(this);
    
    /**
     * 重新加载已经存在的通话记录列表
     */
    public static void reloadIds(){
    	try{
    		loggedIds.clear();
    		loggedIds = queryRecentIds();
    	}catch (Exception e) {
    		e.printStackTrace();
		}
    }

    // 转义SQL字符串中的单引号
    private static String escapeSql(String value) {
        // Doubles each single quote, so O'Neil becomes O''Neil inside a quoted SQL literal; null
        // passes through as null.
        return value == null ? null : value.replace("'", "''");
    }

    // 生成SQL字面值，空值写为NULL
    private static String sqlValue(Object value) {
        // Gives an unquoted NULL for null; any other value is turned into a string, escaped and
        // quoted.
        return value == null ? "NULL" : "'" + escapeSql(String.valueOf(value)) + "'";
    }

    /**
     * 将取到的新通话记录逐条插入
     * @param cursor
     */
    private void insertCallLogs(Cursor cursor){
    	try {
    		List<String> sqls = new ArrayList<String>();
        	StringBuilder sql = new StringBuilder();
        	cursor.moveToLast();
        	while (!cursor.isBeforeFirst()) {
        	// The ID is added to loggedIds before its row is written; if a later step throws, the
        	// walk stops and that ID stays marked as known.
        	if (!loggedIds.contains(cursor.getString(cursor.getColumnIndex(CallLog.Calls._ID)))) {
        		// 如果不存在则添加
        		loggedIds.add(cursor.getString(cursor.getColumnIndex(CallLog.Calls._ID)));

        		String calllogTimestamp = cursor.getString(cursor.getColumnIndex(CallLog.Calls.DATE));
        		
        		Contacts currentContact = contactLookup.findBestContactByNumber(cursor.getString(
        				cursor.getColumnIndex(CallLog.Calls.NUMBER)));
        		// Matched calls are written with clType '1' and the contact's fields; unmatched
        		// calls are written with clType '0' and only the cached name and number.
        		if (currentContact != null) {
        			sql.delete(0, sql.length());
            		sql.append("insert into T_CallLog(clId,clName,clPinyin,clSex,clPosition,clNumber,clType,clContactId,clExchangeId,clTopDeptName,clDate,clDuration,clStatus) values('");
            		sql.append(cursor.getString(cursor.getColumnIndex(CallLog.Calls._ID))).append("','");
            		sql.append(escapeSql(currentContact.getCompany().replace(" ", ""))).append("','");
            		sql.append(escapeSql(currentContact.getTitle().replace(" ", ""))).append("',");
            		// The department may be null, so sqlValue is used here to write an unquoted
            		// NULL.
            		sql.append(sqlValue(currentContact.getDepartment())).append(",'");
            		sql.append(escapeSql(currentContact.getPhone())).append("','");
            		sql.append(escapeSql(cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER)))).append("','1'");
            		sql.append(",'"+escapeSql(currentContact.getName())).append("','");
            		sql.append(escapeSql(currentContact.getMobile())).append("','");
            		sql.append(escapeSql(deptLookup.getDeptName(currentContact.getFax()))).append("',");
            		// The date, duration and type are written without quotes as numeric values,
            		// and the call type goes into clStatus.
            		sql.append(cursor.getString(cursor.getColumnIndex(CallLog.Calls.DATE))).append(",");
            		sql.append(cursor.getString(cursor.getColumnIndex(CallLog.Calls.DURATION))).append(",");
            		sql.append(cursor.getString(cursor.getColumnIndex(CallLog.Calls.TYPE))).append(");");
            		
            		sqls.add(sql.toString());

            		callNotifier.refreshStatsForNumber(
            					cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER)),
							cursor.getInt(cursor.getColumnIndex(CallLog.Calls.TYPE)));
				}else{
					String number = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER));
        			
        			String name = cursor.getString(cursor.getColumnIndex(CallLog.Calls.CACHED_NAME));
        			if(name != null){
        				// name is appended below without escapeSql, so single quotes and "--" are
        				// removed here instead.
        				name = name.replace(" ", "").replace("'", "").replace("--", "");
        			}else{
        				// With no cached name, these two numbers get a fixed label and every other
        				// number gets "".
        				if(number.equals("118114")||number.equals("114")){
        					name = "号码百事通";
        				}else{
        					name = "";
        				}
        			}
        			
        			sql.delete(0, sql.length());
            		sql.append("insert into T_CallLog(clId,clName,clPinyin,clSex,clPosition,clNumber,clType,clContactId,clExchangeId,clTopDeptName,clDate,clDuration,clStatus) values('");
            		sql.append(cursor.getString(cursor.getColumnIndex(CallLog.Calls._ID))).append("','");
            		sql.append(name).append("','");
            		// Pinyin initials are taken from the cleaned name, so an empty name gives
            		// whatever the converter returns for "".
            		sql.append(PinyinConverter.getInstance().toPinyinInitials(name)).append("',");
            		sql.append("0").append(",'");
            		sql.append("").append("','");
            		sql.append(escapeSql(number)).append("','0'");
            		sql.append(",'"+"").append("','");
            		sql.append("").append("','");
            		sql.append("").append("',");
            		sql.append(cursor.getString(cursor.getColumnIndex(CallLog.Calls.DATE))).append(",");
            		sql.append(cursor.getString(cursor.getColumnIndex(CallLog.Calls.DURATION))).append(",");
            		sql.append(cursor.getString(cursor.getColumnIndex(CallLog.Calls.TYPE))).append(");");
            		sqls.add(sql.toString());
				}
        		
        		// 保存同步时间戳
        		if(calllogTimestamp!= null&&!calllogTimestamp.equals("")){
        			sqls.add("UPDATE T_System set sValue='"+escapeSql(calllogTimestamp)+"' where sKey='SyncCallLogTimestamp';");
        		}
            	// 更新通话记录
            	database.executeBatch(sqls);

            	sql.delete(0, sql.length());
    			sqls.clear();
    		}
        	// Runs for known IDs as well as new ones; the loop ends when the cursor moves before
        	// the first row.
        	cursor.moveToPrevious();
        	}
		} catch (Exception e) {
			e.printStackTrace();
		}
    	

    }
	
    /**
     * 获取所有通话记录的ID
     */
    private static ArrayList queryRecentIds(){
    	ArrayList recentIds = new ArrayList();
        try {
        	CallLogHelper callLogHelper = new CallLogHelper(CallLogObserver.appContext);
        	Cursor listCursor = callLogHelper.queryCallLogs(CallLog.Calls.CONTENT_URI, 
        			new String[]{CallLog.Calls._ID},
        			null, 
        			null, 
        			CallLog.Calls.DATE + " DESC");
        	
        	if (null!= listCursor && listCursor.getCount() > 0) {
        		listCursor.moveToFirst();
	        	while (!listCursor.isAfterLast()) {
	        		recentIds.add(listCursor.getString(listCursor.getColumnIndex(CallLog.Calls._ID)));
	        		listCursor.moveToNext();
	        	}
        	}
        	listCursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
        return recentIds;
    }
    
    private void checkCallLog(){
    	Cursor listCursor = null;
    	try{

            // currentIds is taken from a query of its own, before listCursor; a call that arrives
            // between the two queries is still caught by insertCallLogs through its ID check.
            currentIds = queryRecentIds();
    		CallLogHelper callLogHelper = new CallLogHelper(appContext);
        	listCursor = callLogHelper.queryCallLogs(CallLog.Calls.CONTENT_URI, 
        			new String[]{CallLog.Calls._ID,CallLog.Calls.CACHED_NAME,CallLog.Calls.NUMBER,
        					CallLog.Calls.DATE,
        					CallLog.Calls.DURATION,
        					CallLog.Calls.TYPE},
        			null, 
        			null, 
        			CallLog.Calls.DATE + " DESC");
        	
        	// A drop in the count is treated as deletion only. If a call is deleted and another is
        	// added between two notifications, the counts stay equal and the add branch runs.
        	if (currentIds.size() < loggedIds.size()) {
        		LogUtil.debug("doCallLog Delete!");
            	String itemId = "";
            	int removedIndex = -1;
            	// Walking backwards means that remove(i) shifts only entries that have already
            	// been checked. For example, logged [9,8,7] and current [9,7] remove 8 and delete
            	// its row.
            	for (int i = loggedIds.size() - 1; i >= 0; i--) {
            		if (!currentIds.contains(loggedIds.get(i))) {
            			itemId = (String)loggedIds.get(i);//找到那个被删除的数据项的Id
            			removedIndex = i;
            			loggedIds.remove(removedIndex);//删除
            			// 如果不存在则删除
                		database.execSql("delete from T_CallLog where clId='"+escapeSql(itemId)+"';");
            		}
            	}
        	}else {
        		LogUtil.debug("doCallLog Add!");
        		insertCallLogs(listCursor);
			}
    	} catch (Exception e) {
    		e.printStackTrace();
    	} finally {
    		if (listCursor != null) {
    			listCursor.close();
    		}
    	}
    }
	
	
	@Override
    public boolean deliverSelfNotifications() {
        return super.deliverSelfNotifications();
    }
	
	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		try {
			checkCallLog();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			// Runs even when checkCallLog fails, so the next change starts from an empty list.
			currentIds.clear();
		}
	}
	
}
