/*
 * Records in T_PimLog which operation last touched a contact and when. recordChange is the entry
 * point: it builds a PimLogEntry from a ContactItem, then uses existsLog to choose between
 * deleting the contact's rows, updating them, or inserting a new row. It inserts only when no row
 * for that contact id exists, so later changes overwrite rather than add. insertLog, updateLog and
 * deleteLogsByContactId count success as at least one affected row. existsLog and findLog close
 * their cursor in finally.
 */
package com.welnelio.pim.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.format.DateFormat;

import com.welnelio.database.DatabaseManager;
import com.welnelio.pim.model.ContactItem;
import com.welnelio.pim.model.PimLogEntry;

public class PimLogDao {
  /**
   * Connection wrapper supplied by the caller and used by every method.
   */
  private DatabaseManager database;

  public PimLogDao(DatabaseManager db) {
    this.database = db;
  }

  /**
   * Returns true without writing when fullSync is false or item is null. The item's name
   * becomes the log contact id and its note the server id.
   */
  public boolean recordChange(ContactItem item, String operationType, boolean fullSync) {
    boolean result = true;
    if ((!fullSync) || (item == null)) {
      return result;
    }
    PimLogEntry pl = new PimLogEntry();
    pl.setContactsId(item.getName());
    pl.setServerId(item.getNote());
    pl.setOperationType(operationType);
    // kk is DateFormat's 1 to 24 hour field, so midnight prints as 24 rather than 00.
    pl.setTimestamp(DateFormat.format("yyyy-MM-dd kk:mm:ss",
        System.currentTimeMillis()).toString());

    // Example: an existing contact with note "s1" and operation "delete" goes to updateLog, so its
    // row stays but is marked delete; a contact with no row always goes to insertLog, whatever the
    // operation.
    if (existsLog(pl.getContactsId()))
      if ((item.getNote().equals("")) && (operationType.equals("delete"))) {
        // without a server id, a delete removes the existing log entries
        result = deleteLogsByContactId(item.getName());
      } else {
		    result = updateLog(pl);
      }
    else
      result = insertLog(pl);

    return result;
  }

  /**
   * Writes all five data columns, including plData, which recordChange never sets, so it is stored
   * as the empty-string default; success means insert returned a positive row id.
   */
  public boolean insertLog(PimLogEntry pl) {
    ContentValues cv = new ContentValues();
    cv.put("plContactsId", pl.getContactsId());
    cv.put("plContactsServerId", pl.getServerId());
    cv.put("plOperationType", pl.getOperationType());
    cv.put("plTimestamp", pl.getTimestamp());
    cv.put("plData", pl.getData());
    return this.database.insert("T_PimLog", cv) > 0L;
  }

  /**
   * Removes every row for the contact id, quoting it with doubled single quotes; returns false
   * when no row matched.
   */
  public boolean deleteLogsByContactId(String contactId) {
    int result = this.database.delete("T_PimLog", "plContactsId = '"
        + String.valueOf(contactId).replace("'", "''") + "';");
    return result > 0;
  }

  /**
   * Overwrites every row matching the contact id with all of pl's columns, including plContactsId
   * itself; true when at least one row changed.
   */
  public boolean updateLog(PimLogEntry pl) {
    ContentValues cv = new ContentValues();
    cv.put("plContactsId", pl.getContactsId());
    cv.put("plContactsServerId", pl.getServerId());
    cv.put("plOperationType", pl.getOperationType());
    cv.put("plTimestamp", pl.getTimestamp());
    cv.put("plData", pl.getData());
    return this.database.update("T_PimLog", cv,
        " plContactsId  = '"
            + String.valueOf(pl.getContactsId()).replace("'", "''") + "'") > 0;
  }

  /**
   * count(1) is the only selected column, so it is read by index 0; any exception is printed and
   * reported as false.
   */
  public boolean existsLog(String contactId) {
    Cursor c = null;
    boolean exists = false;
    try {
      c = this.database.query("T_PimLog", "count(1) mCount", "plContactsId = '"
          + String.valueOf(contactId).replace("'", "''") + "';");
      if (c.getCount() > 0 && c.moveToLast() && c.getInt(0)>0)
        exists = true;
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (c != null) {
        c.close();
      }
    }
    return exists;
  }

  /**
   * Returns null when no row matches or the query fails before a row is read; with several matches
   * the last row the cursor returns wins.
   */
  public PimLogEntry findLog(String contactId) {
    Cursor c = null;
    PimLogEntry pl = null;
    try {
      c = this.database
          .query(
              "T_PimLog",
              "plPK,plContactsId,plContactsServerId,plOperationType,plTimestamp,plData",
              "plContactsId = '" + String.valueOf(contactId).replace("'", "''") + "'");
      if ((c.getCount() <= 0) || (!c.moveToLast())) {
        pl = null;
      } else {
        pl = new PimLogEntry();
        // plPK is the only place the entry's id comes from storage.
        pl.setId(c.getInt(c.getColumnIndex("plPK")));
        pl.setContactsId(c.getString(c.getColumnIndex("plContactsId")));
        pl.setServerId(c.getString(c
            .getColumnIndex("plContactsServerId")));
        pl.setOperationType(c.getString(c
            .getColumnIndex("plOperationType")));
        pl.setTimestamp(c.getString(c.getColumnIndex("plTimestamp")));
        pl.setData(c.getString(c.getColumnIndex("plData")));
      }
    } catch (Exception e) {
      e.printStackTrace();
      if (c == null)
        return pl;
    } finally {
      if (c != null)
        c.close();
    }
    return pl;
  }
}
