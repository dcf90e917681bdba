/*
 * Wraps one SQLiteDatabase for updates, deletes, inserts, queries and batched writes. open() must
 * run first: until then, and again after close(), the field is null and most methods throw
 * NullPointerException. The query overloads that take a column string turn "*" or null into a null
 * projection, which selects all columns. insertAll and executeBatch each run in a transaction and
 * report success as a boolean instead of throwing.
 */
package com.welnelio.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

public class DatabaseManager {
	/**
	 * Static, so every instance shares it, and each open() call replaces it.
	 */
	private static DatabaseHelper openHelper = null;
	private Context context;
	private SQLiteDatabase database = null;
	
	public DatabaseManager(Context context){
		this.context = context;
	}
	
	// Returns the number of updated rows
	public int update(String table,ContentValues cv,String whereClause){
		return database.update(table, cv, whereClause,null);
	}
	public int update(String table,ContentValues cv,String where,String[] args){
		return database.update(table, cv, where, args);
	}	
	/**
	 * A null whereClause deletes every row.
	 */
	public int delete(String table,String whereClause){
		return database.delete(table, whereClause,null);
	}
	public int delete(String table,String whereClause,String[] whereArgs){
		return database.delete(table, whereClause, whereArgs);
	}
	public long insert(String table,ContentValues cv)
	{
		return database.insert(table, null, cv);
	}
	/**
	 * Takes no selection arguments, so any values must be written into selection.
	 */
	public Cursor query(String table,String columns,String selection){
		String[] cs = null;
		// The split does not trim, so "a, b" gives a and " b".
		if(columns != null && !"*".equals(columns))
			cs = columns.split(",");
		return database.query(table, cs, selection, null, null, null, null);
	}
	public Cursor query(String table,String columns, String selection, String orderBy){
		String[] cs = null;
		if(columns != null && !"*".equals(columns))
			cs = columns.split(",");
		return database.query(table, cs, selection, null, null, null, orderBy);
	}
	public Cursor query(String table,String columns, String selection, String orderBy, String limit){
		String[] cs = null;
		if(columns != null && !"*".equals(columns))
			cs = columns.split(",");
		return database.query(table, cs, selection, null, null, null, orderBy,limit);
	}
	public Cursor query(String table,String columns, String selection, 
			String[] selectionArgs, String groupBy, String having, String orderBy, String limit){
		String[] cs = null;
		if(columns != null && !"*".equals(columns))
			cs = columns.split(",");
		return database.query(table, cs, selection, selectionArgs,
				groupBy, having, orderBy, limit);
	}
	public Cursor query(String table,String[] columns, String selection, 
			String[] selectionArgs, String groupBy, String having, String orderBy, String limit){
		return database.query(table, columns, selection, selectionArgs,
				groupBy, having, orderBy, limit);
	}	
	/**
	 * If getWritableDatabase throws, falls back to getReadableDatabase.
	 */
	public void open()
	{
		openHelper = new DatabaseHelper(this.context);
		try
		{
			database = openHelper.getWritableDatabase();
		}
		catch (Exception e) {
			database = openHelper.getReadableDatabase();
		}
	}
	public void execSql(String sql)
	{
		database.execSQL(sql);
	}
	/**
	 * Synchronized on this instance, so concurrent insertAll calls don't interleave.
	 * SQLiteDatabase.insert returns -1 instead of throwing for a rejected row, so such a row
	 * doesn't roll back the batch; only a thrown exception does, which returns false.
	 */
	public boolean insertAll(String tableName, ContentValues[] values)
	{
		boolean success = false;
		synchronized(this)
		{
			database.beginTransaction();
			try
			{
				for(ContentValues v: values)
					database.insert(tableName, null, v);				
				database.setTransactionSuccessful();
				success = true;
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
			finally
			{
				database.endTransaction();
			}
		}
		return success;
	}
	
	/**
	 * An exception in any statement skips setTransactionSuccessful, so endTransaction rolls back
	 * every statement and the method returns false; unlike insertAll, it isn't synchronized.
	 */
	public boolean executeBatch(List<String> sql){
		boolean success = false;
		database.beginTransaction();
		try
		{
			for(String sqlStr: sql)
				database.execSQL(sqlStr);
			database.setTransactionSuccessful();
			success = true;
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			database.endTransaction();
		}
		return success;
	}
	
	public boolean executeBatch(String[] sql){
		boolean success = false;
		database.beginTransaction();
		try
		{
			for(String sqlStr: sql)
				database.execSQL(sqlStr);
			database.setTransactionSuccessful();
			success = true;
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			database.endTransaction();
		}
		return success;
	}
	
	public Cursor rawQuery(String sql)
	{
		return database.rawQuery(sql, null);
	}
	/**
	 * Setting the field to null makes isOpen false, so open() is needed before further use.
	 */
	public void close()
	{
		if(this.isOpen())
		{
			database.close();
			database = null;
		}
	}
	public SQLiteDatabase getDatabase()
	{
		return this.database;
	}
	public boolean isOpen(){
		return database == null? false : database.isOpen();
	}
}
