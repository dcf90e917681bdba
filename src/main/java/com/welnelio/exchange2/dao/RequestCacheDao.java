/*
 * Persists cached requests in T_RequestCache and maps each row onto a ContactEvent whose fields
 * carry the columns under other names. Type holds rcPK, label rcType, number rcBody, extension
 * rcPrivateType, remark rcPrivateData, priority rcPriority and owner rcTime. Both queries return
 * rows by descending rcPriority. update and deleteById address a row by rcPK, which only the
 * queries put into an event's type field, and insert leaves rcPK out.
 */
package com.welnelio.exchange2.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.welnelio.database.DatabaseManager;
import com.welnelio.exchange2.model.ContactEvent;

import java.util.ArrayList;
import java.util.List;

public class RequestCacheDao {

    private final String tableName = "T_RequestCache";

    private DatabaseManager db;

    public RequestCacheDao(DatabaseManager db) {
        this.db = db;
    }

    /**
     * Returns the rows of one type, highest priority first; a null type is matched as the text
     * null, and a failure returns the rows read so far.
     */
    public List queryByType(String type) {
        List pendings = new ArrayList();
        Cursor mCursor = null;

        try {
            // 转义单引号，防止拼接SQL时被注入
            mCursor = db.query(tableName, "rcPK,rcType,rcBody,rcPriority,rcPrivateType,rcPrivateData,rcTime",
                    "rcType = '" + String.valueOf(type).replace("'", "''") + "'", "rcPriority desc");
            if (mCursor.getCount() > 0) {
                // Placing the cursor before the first row lets the moveToNext loop visit every
                // row, the first included.
                mCursor.moveToPosition(-1);
                while (mCursor.moveToNext()) {
                    ContactEvent mEvent = new ContactEvent();
                    mEvent.setType(mCursor.getInt(mCursor.getColumnIndex("rcPK")));
                    mEvent.setLabel(mCursor.getString(mCursor.getColumnIndex("rcType")));
                    mEvent.setNumber(mCursor.getString(mCursor.getColumnIndex("rcBody")));
                    mEvent.setExtension(mCursor.getString(mCursor.getColumnIndex("rcPrivateType")));
                    mEvent.setRemark(mCursor.getString(mCursor.getColumnIndex("rcPrivateData")));
                    mEvent.setPriority(mCursor.getInt(mCursor.getColumnIndex("rcPriority")));
                    mEvent.setOwner(mCursor.getString(mCursor.getColumnIndex("rcTime")));
                    pendings.add(mEvent);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
        }

        return pendings;
    }

    /**
     * Writes every mapped column except rcPK; a result above 0 from db.insert counts as success.
     */
    public boolean insert(ContactEvent event) {
        ContentValues values = new ContentValues();
        values.put("rcType", event.getLabel());
        values.put("rcBody", event.getNumber());
        values.put("rcPrivateType", event.getExtension());
        values.put("rcPrivateData", event.getRemark());
        values.put("rcPriority", event.getPriority());
        values.put("rcTime", event.getOwner());

        return db.insert(tableName, values) > 0;
    }

    /**
     * Deletes rows matching both the type and the private data (the event's remark), and returns
     * the result of db.delete.
     */
    public int deleteByTypeAndData(String type, String data) {
        // 转义单引号，防止拼接SQL时被注入
        return db.delete(tableName, "rcType = '" + String.valueOf(type).replace("'", "''") + "' and "
                + "rcPrivateData = '" + String.valueOf(data).replace("'", "''") + "'");
    }

    public void deleteById(int pk) {
        // pk is an int, so it goes into the clause unquoted.
        db.delete(tableName, "rcPK = " + pk);
    }

    public List queryAll() {
        Cursor mCursor = null;
        List events = new ArrayList();

        try {
            // Same mapping as queryByType without a filter; columns are looked up by name, so
            // their order in this list does not matter.
            mCursor = db.query(tableName, "rcPK,rcType,rcBody,rcPrivateType,rcPrivateData,rcPriority,rcTime",
                    null, "rcPriority desc");
            if (mCursor.getCount() > 0) {
                mCursor.moveToPosition(-1);
                while (mCursor.moveToNext()) {
                    ContactEvent mEvent = new ContactEvent();
                    mEvent.setType(mCursor.getInt(mCursor.getColumnIndex("rcPK")));
                    mEvent.setLabel(mCursor.getString(mCursor.getColumnIndex("rcType")));
                    mEvent.setNumber(mCursor.getString(mCursor.getColumnIndex("rcBody")));
                    mEvent.setExtension(mCursor.getString(mCursor.getColumnIndex("rcPrivateType")));
                    mEvent.setRemark(mCursor.getString(mCursor.getColumnIndex("rcPrivateData")));
                    mEvent.setPriority(mCursor.getInt(mCursor.getColumnIndex("rcPriority")));
                    mEvent.setOwner(mCursor.getString(mCursor.getColumnIndex("rcTime")));
                    events.add(mEvent);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
        }

        return events;
    }

    public int count() {
        Cursor mCursor = null;
        int counts = 0;

        try {
            // The cast fixes which query overload the null selection is passed to.
            mCursor = db.query(tableName, "count(1) mCount", (String) null);
            if (mCursor.getCount() > 0) {
                // The aggregate yields one row, read through the alias mCount; 0 is returned when
                // nothing is read or the query fails.
                if (mCursor.moveToLast()) {
                    counts = mCursor.getInt(mCursor.getColumnIndex("mCount"));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
        }

        return counts;
    }

    public boolean update(ContactEvent event) {
        ContentValues values = new ContentValues();
        values.put("rcType", event.getLabel());
        values.put("rcBody", event.getNumber());
        values.put("rcPrivateType", event.getExtension());
        values.put("rcPrivateData", event.getRemark());
        values.put("rcPriority", event.getPriority());
        values.put("rcTime", event.getOwner());
        // The key is event.getType(), which holds rcPK for an event read by queryByType or
        // queryAll; the method returns true when db.update reports a positive count.
        String whereClause = "rcPK = " + event.getType();
        return db.update(tableName, values, whereClause) > 0;
    }

}
