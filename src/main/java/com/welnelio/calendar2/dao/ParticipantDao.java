/*
 * Reads and writes participant rows of the T_Participant2 table through the shared
 * DatabaseManager, mapping each row to a ParticipantEntity with the same eleven columns in every
 * read, insert and update. Lookups build a WHERE clause from the posting id and, depending on the
 * method, the receipt id, phone number or identity flag, with every string value passed through
 * escape before it is quoted into the SQL. Read methods close their cursor in finally and swallow
 * exceptions, so a failure looks the same as no result. hasUnreadOnDate also reads T_Posting2,
 * counting unread rows whose posting starts later on the given day.
 */
package com.welnelio.calendar2.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.welnelio.calendar2.constant.ReceiptRole;
import com.welnelio.calendar2.model.ParticipantEntity;
import com.welnelio.calendar2.sync.DateUtils2;
import com.welnelio.database.DatabaseManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Holds no state but the DatabaseManager handed in; each method issues its own query or statement
 * against it, so calls need no particular order.
 */
public class ParticipantDao {
	private DatabaseManager database;
	public ParticipantDao(DatabaseManager database){
		this.database = database;
	}

	/**
	 * 根据发起者的身份Id查询参与者
	 */
	public List findByPlatformIds(String pPostingPlatformId,String pReceiptPlatformId){
		// Stays null unless at least one row matches, so callers get null, not an empty list, both
		// for no match and for an exception thrown before the first row.
		List models = null;
		ParticipantEntity model = null;
		Cursor cursor = null;
		try{
			StringBuffer whereClause = new StringBuffer();
			whereClause.append("pPostingPlatformId = '"+escape(pPostingPlatformId)+"'");
			whereClause.append(" and pReceiptPlatformId = '"+escape(pReceiptPlatformId)+"'");
			cursor = database.query("T_Participant2", null, whereClause.toString(),null);
			// The getCount check guards the do-while below: its body reads the current row before
			// advancing, so it may only run when a first row exists.
			if (cursor != null && cursor.getCount() > 0){
				cursor.moveToFirst();
				models = new ArrayList();
				do {
					model = new ParticipantEntity();
					// Columns are looked up by name on every row, so the mapping does not depend
					// on the table's column order.
					model.setPostingPlatformId(cursor.getString(cursor.getColumnIndex("pPostingPlatformId")));
					model.setReceiptPlatformId(cursor.getString(cursor.getColumnIndex("pReceiptPlatformId")));
					model.setPhoneNumber(cursor.getString(cursor.getColumnIndex("pPhoneNumber")));
					model.setName(cursor.getString(cursor.getColumnIndex("pName")));
					model.setPinyin(cursor.getString(cursor.getColumnIndex("pPinyin")));
					model.setPosition(cursor.getString(cursor.getColumnIndex("pPosition")));
					model.setIdentityFlag(cursor.getInt(cursor.getColumnIndex("pIdentityFlag")));
					model.setIdentity(cursor.getString(cursor.getColumnIndex("pIdentity")));
					model.setRead(cursor.getInt(cursor.getColumnIndex("pRead")));
					model.setDeleteFlag(cursor.getInt(cursor.getColumnIndex("pDeleteFlag")));
					model.setSex(cursor.getInt(cursor.getColumnIndex("pSex")));
					models.add(model);
				}while (cursor.moveToNext());
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally {
			if(cursor!=null){
				cursor.close();
			}
		}
		return models;
	}
	/**
	 * 根据发起者的身份Id和身份标志查询参与者
	 */
	public List findByPlatformIdsAndIdentity(String pPostingPlatformId,String pReceiptPlatformId,int identityFlag){
		List models = null;
		ParticipantEntity model = null;
		Cursor cursor = null;
		try{
			StringBuffer whereClause = new StringBuffer();
			whereClause.append("pPostingPlatformId = '"+escape(pPostingPlatformId)+"'");
			whereClause.append(" and pReceiptPlatformId = '"+escape(pReceiptPlatformId)+"'");
			// The integer flag is written inside quotes, the same way insertAll stores it.
			whereClause.append(" and pIdentityFlag = '"+identityFlag+"'");
			cursor = database.query("T_Participant2", null, whereClause.toString(),null);
			if (cursor != null && cursor.getCount() > 0){
				cursor.moveToFirst();
				models = new ArrayList();
				do {
					model = new ParticipantEntity();
					model.setPostingPlatformId(cursor.getString(cursor.getColumnIndex("pPostingPlatformId")));
					model.setReceiptPlatformId(cursor.getString(cursor.getColumnIndex("pReceiptPlatformId")));
					model.setPhoneNumber(cursor.getString(cursor.getColumnIndex("pPhoneNumber")));
					model.setName(cursor.getString(cursor.getColumnIndex("pName")));
					model.setPinyin(cursor.getString(cursor.getColumnIndex("pPinyin")));
					model.setPosition(cursor.getString(cursor.getColumnIndex("pPosition")));
					model.setIdentityFlag(cursor.getInt(cursor.getColumnIndex("pIdentityFlag")));
					model.setIdentity(cursor.getString(cursor.getColumnIndex("pIdentity")));
					model.setRead(cursor.getInt(cursor.getColumnIndex("pRead")));
					model.setDeleteFlag(cursor.getInt(cursor.getColumnIndex("pDeleteFlag")));
					model.setSex(cursor.getInt(cursor.getColumnIndex("pSex")));
					models.add(model);
				}while (cursor.moveToNext());
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally {
			if(cursor!=null){
				cursor.close();
			}
		}
		return models;
	}

	/**
	 * 删除发起者指定的所有参与者
	 */
	public void deleteByPosting(String pPostingPlatformId){
		// Removes every participant row of the posting, the creator included; deleteNonCreator is
		// the variant that keeps creator rows.
		StringBuffer sql = new StringBuffer();
		sql.append("delete from T_Participant2");
		sql.append(" where ");
		sql.append("pPostingPlatformId = '"+escape(pPostingPlatformId)+"'");
		sql.append(";");
		database.execSql(sql.toString());
	}



	/**
	 * Values go through ContentValues, so the database layer binds them and no escaping is needed
	 * here; success means the returned row id is above zero.
	 */
	public boolean insert(ParticipantEntity model){
		ContentValues values = new ContentValues();
		values.put("pPostingPlatformId", model.getPostingPlatformId());
		values.put("pReceiptPlatformId", model.getReceiptPlatformId());
		values.put("pPhoneNumber", model.getPhoneNumber());
		values.put("pName", model.getName());
		values.put("pPinyin", model.getPinyin());
		values.put("pPosition", model.getPosition());
		values.put("pIdentityFlag", model.getIdentityFlag());
		values.put("pIdentity", model.getIdentity());
		values.put("pRead", model.getRead());
		values.put("pDeleteFlag", model.getDeleteFlag());
		values.put("pSex", model.getSex());
		long id = database.insert("T_Participant2", values);
		if( id > 0){
			return true;
		}
		return false;
	}
	/**
	 * condition is used unchanged as the WHERE clause, so the caller must build and escape it; all
	 * eleven columns are overwritten, the two ids included, in every matched row.
	 */
	public boolean update(ParticipantEntity model,String condition){
		ContentValues values = new ContentValues();
		values.put("pPostingPlatformId", model.getPostingPlatformId());
		values.put("pReceiptPlatformId", model.getReceiptPlatformId());
		values.put("pPhoneNumber", model.getPhoneNumber());
		values.put("pName", model.getName());
		values.put("pPinyin", model.getPinyin());
		values.put("pPosition", model.getPosition());
		values.put("pIdentityFlag", model.getIdentityFlag());
		values.put("pIdentity", model.getIdentity());
		values.put("pRead", model.getRead());
		values.put("pDeleteFlag", model.getDeleteFlag());
		values.put("pSex", model.getSex());
		long result = database.update("T_Participant2", values,condition);
		if( result > 0){
			return true;
		}
		return false;
	}

	/**
	 * 是否有未处理的记录
	 * @param pPhoneNumber	手机号码
	 * @param date			日期
	 */
	public boolean hasUnreadOnDate(String pPhoneNumber,Date date){
		boolean has = false;
		Cursor cursor = null;
		try {
			// Formatting and re-parsing with a minute pattern drops seconds and milliseconds, e.g.
			// 14:37:52.310 becomes 14:37:00.000, so a posting starting earlier in the current
			// minute still counts as not yet started.
			Date now = DateUtils2.parseDate(DateUtils2.formatDate(new Date(), "yyyy-MM-dd HH:mm"),"yyyy-MM-dd HH:mm");
			Calendar c=Calendar.getInstance();
			// The given date is widened to its whole day in the default time zone: 00:00:00.000
			// here and 23:59:59.999 below, both as epoch milliseconds.
			c.setTime(date);
			c.set(Calendar.HOUR_OF_DAY, 0);
			c.set(Calendar.MINUTE, 0);
			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MILLISECOND, 0);
			long dateStartTime = c.getTimeInMillis();
			c.set(Calendar.HOUR_OF_DAY, 23);
			c.set(Calendar.MINUTE, 59);
			c.set(Calendar.SECOND, 59);
			c.set(Calendar.MILLISECOND, 999);
			long dateEndTime = c.getTimeInMillis();
			StringBuffer sql = new StringBuffer();
			sql.append(" select count(*) from T_Participant2 ");
			sql.append(" where ");
			// Creator and transformer rows are skipped, so only other receipt roles count; with
			// the phone, not-deleted and unread filters this matches one person's unhandled
			// invitations.
			sql.append(" pIdentityFlag <> '"+ReceiptRole.CREATOR.code+"'");
			sql.append(" and pIdentityFlag <> '"+ReceiptRole.TRANSFORMER.code+"'");
			sql.append(" and pPhoneNumber = '"+escape(pPhoneNumber)+"'");
			sql.append(" and pDeleteFlag = 0");
			sql.append(" and pRead = 0");
			// Postings must start inside the day, be not deleted and start no earlier than now;
			// for a past date the two lower bounds leave nothing to match, so the result is false.
			sql.append(" and pPostingPlatformId in (select T_Posting2.pPostingPlatformId from T_Posting2 where T_Posting2.pStartTime >= "+dateStartTime+" and T_Posting2.pStartTime <= "+dateEndTime+" and T_Posting2.pDeleteFlag <> 1 and T_Posting2.pStartTime >= "+now.getTime()+")");
			cursor = database.rawQuery(sql.toString());
			if(cursor!=null){
				// count(*) without GROUP BY always yields exactly one row, so moving to it and
				// reading column 0 needs no row check.
				cursor.moveToFirst();
				int count = cursor.getInt(0);
				if(count > 0){
					has  = true;
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}finally {
			if(cursor!=null){
				cursor.close();
			}
		}
		return has;
	}

	/**
	 * Builds one INSERT statement per non-null entity and runs them all through executeBatch; a
	 * null list returns false without touching the database, and null entries are skipped.
	 */
	public boolean insertAll(List models){
		if(models != null){
			List sqls = new ArrayList();
			StringBuilder sql = new StringBuilder();
			for (Iterator iter = models.iterator(); iter.hasNext();) {
				ParticipantEntity model = (ParticipantEntity) iter.next();
				if(model != null){

					// A single builder is reused and cleared for each entity; toString hands the
					// batch a separate String, so clearing it does not alter statements already
					// added.
					sql.delete(0, sql.length());
					sql.append("insert into T_Participant2(");
					sql.append("pPostingPlatformId,pReceiptPlatformId,pPhoneNumber,pName,pPinyin,pPosition,pIdentityFlag,pIdentity,pRead,pDeleteFlag,pSex)");
					sql.append(" values('"+escape(model.getPostingPlatformId())+"'");
					sql.append(",'"+escape(model.getReceiptPlatformId())+"'");
					sql.append(",'"+escape(model.getPhoneNumber())+"'");
					sql.append(",'"+escape(model.getName())+"'");
					sql.append(",'"+escape(model.getPinyin())+"'");
					sql.append(",'"+escape(model.getPosition())+"'");
					// The identity flag is quoted while pRead, pDeleteFlag and pSex are written as
					// bare numbers.
					sql.append(",'"+model.getIdentityFlag()+"'");
					sql.append(",'"+escape(model.getIdentity())+"'");
					sql.append(","+model.getRead()+"");
					sql.append(","+model.getDeleteFlag()+"");
					sql.append(","+model.getSex()+"");
					sql.append(");");
					sqls.add(sql.toString());
				}
			}
			// The batch's own result is returned as is.
			return  database.executeBatch(sqls);
		}
		return false;
	}

	/**
	 * 根据手机号码查询参与者
	 */
	public ParticipantEntity findByPhoneNumber(String postingId,String pPhoneNumber){
		// Excludes only the creator role, so a transformer row can match; when several rows match,
		// the first one the cursor returns is used.
		ParticipantEntity model = null;
		Cursor cursor = null;
		try{
			StringBuffer whereClause = new StringBuffer();
			whereClause.append("pPostingPlatformId = '"+escape(postingId)+"'");
			whereClause.append(" and pIdentityFlag <> '"+ReceiptRole.CREATOR.code+"'");
			whereClause.append(" and pPhoneNumber = '"+escape(pPhoneNumber)+"'");
			cursor = database.query("T_Participant2", null, whereClause.toString(),null);
			if (cursor != null && cursor.getCount() > 0){
				cursor.moveToFirst();
				model = new ParticipantEntity();
				model.setPostingPlatformId(cursor.getString(cursor.getColumnIndex("pPostingPlatformId")));
				model.setReceiptPlatformId(cursor.getString(cursor.getColumnIndex("pReceiptPlatformId")));
				model.setPhoneNumber(cursor.getString(cursor.getColumnIndex("pPhoneNumber")));
				model.setName(cursor.getString(cursor.getColumnIndex("pName")));
				model.setPinyin(cursor.getString(cursor.getColumnIndex("pPinyin")));
				model.setPosition(cursor.getString(cursor.getColumnIndex("pPosition")));
				model.setIdentityFlag(cursor.getInt(cursor.getColumnIndex("pIdentityFlag")));
				model.setIdentity(cursor.getString(cursor.getColumnIndex("pIdentity")));
				model.setRead(cursor.getInt(cursor.getColumnIndex("pRead")));
				model.setDeleteFlag(cursor.getInt(cursor.getColumnIndex("pDeleteFlag")));
				model.setSex(cursor.getInt(cursor.getColumnIndex("pSex")));
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally {
			if(cursor!=null){
				cursor.close();
			}
		}
		return model;
	}


	/**
	 * 保存创建者，删除其它参与者
	 */
	public void deleteNonCreator(String postingPlatformId){
		StringBuffer sql = new StringBuffer();
		sql.append("delete from T_Participant2");
		sql.append(" where ");
		sql.append("pPostingPlatformId = '"+escape(postingPlatformId)+"'");
		sql.append(" and ");
		// Keeps the creator's rows and deletes every other role for the posting, including
		// transformers.
		sql.append("pIdentityFlag <> '" + ReceiptRole.CREATOR.code+"'");
		sql.append(";");
		database.execSql(sql.toString());
	}



	/**
	 * 根据发起者的身份Id查询参与者
	 */
	public List findByPosting(String pPostingPlatformId){
		// No role or pDeleteFlag filter: every row of the posting is returned, rows flagged
		// deleted included, and null when none exist.
		List models = null;
		ParticipantEntity model = null;
		Cursor cursor = null;
		try{
			StringBuffer whereClause = new StringBuffer();
			whereClause.append("pPostingPlatformId = '"+escape(pPostingPlatformId)+"'");
			cursor = database.query("T_Participant2", null, whereClause.toString(),null);

			if (cursor != null && cursor.getCount() > 0){
				cursor.moveToFirst();
				models = new ArrayList();
				do {
					model = new ParticipantEntity();
					model.setPostingPlatformId(cursor.getString(cursor.getColumnIndex("pPostingPlatformId")));
					model.setReceiptPlatformId(cursor.getString(cursor.getColumnIndex("pReceiptPlatformId")));
					model.setPhoneNumber(cursor.getString(cursor.getColumnIndex("pPhoneNumber")));
					model.setName(cursor.getString(cursor.getColumnIndex("pName")));
					model.setPinyin(cursor.getString(cursor.getColumnIndex("pPinyin")));
					model.setPosition(cursor.getString(cursor.getColumnIndex("pPosition")));
					model.setIdentityFlag(cursor.getInt(cursor.getColumnIndex("pIdentityFlag")));
					model.setIdentity(cursor.getString(cursor.getColumnIndex("pIdentity")));
					model.setRead(cursor.getInt(cursor.getColumnIndex("pRead")));
					model.setDeleteFlag(cursor.getInt(cursor.getColumnIndex("pDeleteFlag")));
					model.setSex(cursor.getInt(cursor.getColumnIndex("pSex")));
					models.add(model);
				}while (cursor.moveToNext());
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally {
			if(cursor!=null){
				cursor.close();
			}
		}
		return models;
	}
	
	
	
	/**
	 * 查询身份标志既非 CREATOR 也非 TRANSFORMER 的参与者
	 */
	public List findOthersByPosting(String pPostingPlatformId){
		// Starts as an empty list, so unlike the other list lookups it never returns null; no
		// match or an early exception gives an empty list.
		List<ParticipantEntity> models = new ArrayList<ParticipantEntity>();
		ParticipantEntity model = null;
		Cursor cursor = null;
		try{
			StringBuffer whereClause = new StringBuffer();
			whereClause.append("pPostingPlatformId = '"+escape(pPostingPlatformId)+"'");
			whereClause.append(" and pIdentityFlag <>  '"+ReceiptRole.TRANSFORMER.code+"'");
			whereClause.append(" and pIdentityFlag <>  '"+ReceiptRole.CREATOR.code+"'");
			cursor = database.query("T_Participant2", null, whereClause.toString(),null);

			if (cursor != null && cursor.getCount() > 0){
				cursor.moveToFirst();
				do {
					model = new ParticipantEntity();
					model.setPostingPlatformId(cursor.getString(cursor.getColumnIndex("pPostingPlatformId")));
					model.setReceiptPlatformId(cursor.getString(cursor.getColumnIndex("pReceiptPlatformId")));
					model.setPhoneNumber(cursor.getString(cursor.getColumnIndex("pPhoneNumber")));
					model.setName(cursor.getString(cursor.getColumnIndex("pName")));
					model.setPinyin(cursor.getString(cursor.getColumnIndex("pPinyin")));
					model.setPosition(cursor.getString(cursor.getColumnIndex("pPosition")));
					model.setIdentityFlag(cursor.getInt(cursor.getColumnIndex("pIdentityFlag")));
					model.setIdentity(cursor.getString(cursor.getColumnIndex("pIdentity")));
					model.setRead(cursor.getInt(cursor.getColumnIndex("pRead")));
					model.setDeleteFlag(cursor.getInt(cursor.getColumnIndex("pDeleteFlag")));
					model.setSex(cursor.getInt(cursor.getColumnIndex("pSex")));
					models.add(model);
				}while (cursor.moveToNext());
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally {
			if(cursor!=null){
				cursor.close();
			}
		}
		return models;
	}
	
	/**
	 * 查询创建者
	 */
	public ParticipantEntity findCreator(String pPostingPlatformId){
		// Returns the first creator row the cursor yields, or null when the posting has none or
		// the query fails.
		ParticipantEntity model = null;
		Cursor cursor = null;
		try{
			StringBuffer whereClause = new StringBuffer();
			whereClause.append("pPostingPlatformId = '"+escape(pPostingPlatformId)+"'");
			whereClause.append(" and pIdentityFlag = '"+ReceiptRole.CREATOR.code+"'");
			cursor = database.query("T_Participant2", null, whereClause.toString(),null);
			if (cursor != null && cursor.getCount() > 0){
				cursor.moveToFirst();
				model = new ParticipantEntity();
				model.setPostingPlatformId(cursor.getString(cursor.getColumnIndex("pPostingPlatformId")));
				model.setReceiptPlatformId(cursor.getString(cursor.getColumnIndex("pReceiptPlatformId")));
				model.setPhoneNumber(cursor.getString(cursor.getColumnIndex("pPhoneNumber")));
				model.setName(cursor.getString(cursor.getColumnIndex("pName")));
				model.setPinyin(cursor.getString(cursor.getColumnIndex("pPinyin")));
				model.setPosition(cursor.getString(cursor.getColumnIndex("pPosition")));
				model.setIdentityFlag(cursor.getInt(cursor.getColumnIndex("pIdentityFlag")));
				model.setIdentity(cursor.getString(cursor.getColumnIndex("pIdentity")));
				model.setRead(cursor.getInt(cursor.getColumnIndex("pRead")));
				model.setDeleteFlag(cursor.getInt(cursor.getColumnIndex("pDeleteFlag")));
				model.setSex(cursor.getInt(cursor.getColumnIndex("pSex")));
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally {
			if(cursor!=null){
				cursor.close();
			}
		}
		return model;
	}

	/**
	 * 转义 SQL 字符串字面量中的单引号；null 原样返回
	 */
	private static String escape(String value){
		// Doubles each single quote so the value can sit inside a quoted SQL literal, e.g. it's
		// becomes it''s.
		return value == null ? null : value.replace("'", "''");
	}
}
