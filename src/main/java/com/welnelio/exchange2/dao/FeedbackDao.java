/*
 * Counts and deletes T_Feedback rows of one feedback type whose fPrivate1 is one of a given list
 * of exchange ids. Both methods build the SQL IN list by hand, doubling single quotes in each id
 * and in the type before wrapping them in quotes.
 */
package com.welnelio.exchange2.dao;

import android.database.Cursor;

import com.welnelio.database.DatabaseManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FeedbackDao {

	private DatabaseManager db;

	public FeedbackDao(DatabaseManager db) {
		this.db = db;
	}
	
	/**
	 * 查询当前反馈的信息按提交人统计
	 * @param fType 反馈类型
	 * @param listExchangeId exchangeId组成的List
	 * @return 查询结果
	 */
	public ArrayList queryCommitCounts(String fType,List listExchangeId){
		Cursor mCursor = null;
		ArrayList selects = new ArrayList();
		try{
			String strIn = "";
			for (Iterator iterator = listExchangeId.iterator(); iterator
					.hasNext();) {
				String id = (String) iterator.next();
				// 转义单引号，防止拼接SQL时被注入
				id = String.valueOf(id).replace("'", "''");
				// The first id opens the list without a comma: ids a and b'c give 'a','b''c'.
				// String.valueOf turns a null id or type into the text null.
				strIn += (strIn == ""?"'"+id+"'":",'"+id+"'");
			}
			// Groups rows by commit name and counts each group as cnt.
			mCursor = db.query("T_Feedback", FeedbackColumn.fCommitName.toString()+",count("+FeedbackColumn.fCommitName.toString()+") " +
					"cnt", FeedbackColumn.fType.toString()+" = '"+String.valueOf(fType).replace("'", "''")+"' and "+FeedbackColumn.fPrivate1.toString()+" " +
							"in ("+strIn+")", null, FeedbackColumn.fCommitName.toString(), null, FeedbackColumn.fTime.toString()+" asc,"+FeedbackColumn.fPK.toString()+" asc", null);
			if (mCursor.getCount() > 0) {
				mCursor.moveToFirst();
				while (!mCursor.isAfterLast()) {
					// Each entry reads name(count条); a name with 3 rows gives name(3条).
					selects.add(mCursor.getString(mCursor.getColumnIndex(FeedbackColumn.fCommitName.toString()))+"("+mCursor.getString(mCursor.getColumnIndex("cnt"))+"条)");
					mCursor.moveToNext();
				}
			}
		}catch(Exception ex){
			// On any failure the list built so far is returned, possibly empty.
			ex.printStackTrace();
		}finally{
			if(mCursor != null){
				mCursor.close();
			}
		}
		return selects;
	}
	
	/**
	 * 删除指定类型且fPrivate1在给定列表中的反馈
	 * @param fType 反馈类型
	 * @param listExchangeId exchangeId组成的List
	 * @return 删除是否成功
	 */
	public boolean deleteFeedback(String fType,List listExchangeId){
		List<String> sqlList = new ArrayList<String>();
		String strIn = "";
		for (Iterator iterator = listExchangeId.iterator(); iterator
				.hasNext();) {
			String id = (String) iterator.next();
			// 转义单引号，防止拼接SQL时被注入
			id = String.valueOf(id).replace("'", "''");
			strIn += (strIn == ""?"'"+id+"'":",'"+id+"'");
		}
		sqlList.add("delete from T_Feedback where "+FeedbackColumn.fType.toString()+" = '"+String.valueOf(fType).replace("'", "''")+"' and "+FeedbackColumn.fPrivate1.toString()
				+" in ("+strIn+");");
		// Issues the single delete statement through executeBatch and returns its result.
		return db.executeBatch(sqlList);
	}

}
