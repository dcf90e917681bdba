/*
 * Reads and writes receipt rows in T_Receipt2, each tied to a posting by rPostingPlatformId,
 * mapping them to ItemGroup objects through the DatabaseManager given to the constructor. Rows map
 * rId to count, rPostingPlatformId to name, rReceiptPlatformId to description and rOrganization to
 * code, while inserts write only the last three. Single inserts go through db.insert; batch
 * inserts and deletes are sent as raw SQL strings with quoted literals.
 */
package com.welnelio.calendar2.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.welnelio.calendar2.model.ItemGroup;
import com.welnelio.database.DatabaseManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ReceiptDao {
	
	/**
	 * Static, so every instance shares this table name.
	 */
	private static String tableName="T_Receipt2";
	private DatabaseManager db;
	
	public ReceiptDao(DatabaseManager database)
	{
		this.db=database;
	}
	
	
	
	/**
	 * 根据帖子ID和回执平台ID获取回执
	 * @param postingId
	 * @param receiptId
	 * @return
	 */
	public ItemGroup getReceipt(String postingId,String receiptId)
	{
		// Created up front, so the result is never null; when no row matches its fields are left
		// unset.
		ItemGroup receipt = new ItemGroup();
		Cursor cursor = null;
		try {
			StringBuffer where = new StringBuffer();
			where.append("rPostingPlatformId"+" = ?").append(" and ")
				 .append("rReceiptPlatformId"+" = ?");
			cursor = db.query(tableName, (String) null, where.toString(),
					new String[] { postingId, receiptId }, null, null, null, null);
			if(cursor!=null && cursor.getCount()>0)
			{
				cursor.moveToFirst();
				// Only the first matching row is read; the column-to-setter pairing must match
				// insert and getReceiptsByPostingId.
				receipt.setCount(cursor.getInt(cursor.getColumnIndex("rId")));
				receipt.setName(cursor.getString(cursor.getColumnIndex("rPostingPlatformId")));
				receipt.setDescription(cursor.getString(cursor.getColumnIndex("rReceiptPlatformId")));
				receipt.setCode(cursor.getString(cursor.getColumnIndex("rOrganization")));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor!=null)
				cursor.close();
		}
		return receipt;
	}



	/**
	 * 根据帖子ID获取回执
	 * @param postingId
	 * @return
	 */
	public List getReceiptsByPostingId(String postingId)
	{
		List receipts = null;
		Cursor cursor = null;
		try {
			StringBuffer where = new StringBuffer();
			where.append("rPostingPlatformId"+" = ?");
			cursor = db.query(tableName, (String) null, where.toString(),
					new String[] { postingId }, null, null, null, null);
			if(cursor!=null && cursor.getCount()>0)
			{
				cursor.moveToFirst();
				// Stays null when no receipts exist, so callers must check for null.
				receipts = new ArrayList();
				do{
					ItemGroup receipt = new ItemGroup();
					receipt.setCount(cursor.getInt(cursor.getColumnIndex("rId")));
					receipt.setName(cursor.getString(cursor.getColumnIndex("rPostingPlatformId")));
					receipt.setDescription(cursor.getString(cursor.getColumnIndex("rReceiptPlatformId")));
					receipt.setCode(cursor.getString(cursor.getColumnIndex("rOrganization")));
					receipts.add(receipt);
				}while(cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor!=null)
				cursor.close();
		}
		return receipts;
	}
	
	

	/**
	 * 添加一条回执
	 * @param receipt
	 * @return
	 */
	public boolean insert(ItemGroup receipt)
	{
		ContentValues initialValues = new ContentValues();
		initialValues.put("rPostingPlatformId",receipt.getName());
		initialValues.put("rReceiptPlatformId",receipt.getDescription());
		initialValues.put("rOrganization",receipt.getCode());
		// Any positive result from db.insert counts as success.
		long i = db.insert(tableName, initialValues);
		return i>0;
	}
	
	
	/**
	 * 批量添加回执
	 * @param receipts
	 * @return
	 */
	public boolean insertReceipts(List receipts)
	{
		if(receipts!=null)
		{
			List list = new ArrayList();
			ItemGroup receipt;
			StringBuilder sql = new StringBuilder();
			for(Iterator iterator = receipts.iterator();iterator.hasNext();)
			{
				receipt = (ItemGroup)iterator.next();
				// Null entries are skipped, so the batch may hold fewer statements than the input
				// list.
				if(receipt!=null)
				{
					// One builder is cleared and reused for each statement.
					sql.delete(0, sql.length());
					sql.append("insert into "+tableName+"(rPostingPlatformId,rReceiptPlatformId,rOrganization) values(");
					// String.valueOf turns a null field into the text "null", which is then stored
					// as that string.
					sql.append(DatabaseUtils.sqlEscapeString(String.valueOf(receipt.getName())));sql.append(",");
					sql.append(DatabaseUtils.sqlEscapeString(String.valueOf(receipt.getDescription())));sql.append(",");
					sql.append(DatabaseUtils.sqlEscapeString(String.valueOf(receipt.getCode())));sql.append(");");
					list.add(sql.toString());
				}
			}
			// The result is whatever executeBatch reports; an empty input list is still passed to
			// it.
			return db.executeBatch(list);
		}
		// A null list inserts nothing and reports false.
		return false;
	}
	
	/**
	 * 清除帖子对应的回执
	 * @param postingId
	 */
	public void deleteByPostingId(String postingId)
	{
		// Removes every receipt for that posting; nothing reports how many rows were deleted.
		String sql = "delete from "+tableName+" where "+"rPostingPlatformId"+" = "
				+DatabaseUtils.sqlEscapeString(String.valueOf(postingId))+";";
		db.execSql(sql);
	}
	

}
