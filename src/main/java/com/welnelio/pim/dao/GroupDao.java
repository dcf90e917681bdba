/*
 * Reads and writes group rows in T_Group through DatabaseManager, and removes a group's membership
 * rows in T_Group_Contacts_Map when the group is deleted. listGroups returns each row as a map
 * keyed by column name. fillContactCounts then adds a contactsCount entry to those same maps, so
 * it expects maps that carry a gId key. The cursor-reading methods catch any exception, print it
 * and return what they built so far, closing the cursor in finally. Text values go into SQL inside
 * single quotes, with any single quote doubled.
 */
package com.welnelio.pim.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.welnelio.database.DatabaseManager;
import com.welnelio.pim.model.GroupInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupDao {
  /**
   * Connection wrapper supplied by the caller; every method here goes through it.
   */
  private DatabaseManager database;

  public GroupDao(DatabaseManager db) {
    this.database = db;
  }

  /**
   * Writes only name and pinyin, so gId and gOrder take whatever the table supplies; the returned
   * row id comes straight from DatabaseManager.insert.
   */
  public long insertGroup(GroupInfo group) {
    ContentValues cv = new ContentValues();
    cv.put(GroupColumn.gGroupName.toString(), group.getName());
    cv.put(GroupColumn.gGroupPinyin.toString(), group.getPinyin());
    return this.database.insert("T_Group", cv);
  }

  public List listGroups() {
    Cursor c = null;
    List groups = new ArrayList();
    try {
      // Selects three columns ordered by gOrder; gOrder itself is not copied into the maps.
      c = this.database.query("T_Group",
          "gId,gGroupName,gGroupPinyin", null, "gOrder");
      if (c.getCount() > 0) {
        Map map;
        // moveToPosition(-1) rewinds to before the first row, so moveToNext visits every row
        // starting with the first.
        for (c.moveToPosition(-1); c.moveToNext();) {
          map = new HashMap();
          // Every value is read with getString, so gId is stored in the map as text, not as an
          // int.
          map.put(GroupColumn.gId.toString(), c.getString(c
              .getColumnIndex(GroupColumn.gId.toString())));
          map.put(GroupColumn.gGroupName.toString(), c.getString(c
              .getColumnIndex(GroupColumn.gGroupName.toString())));
          map.put(GroupColumn.gGroupPinyin.toString(), c.getString(c
              .getColumnIndex(GroupColumn.gGroupPinyin.toString())));

          groups.add(map);
        }
      }
    } catch (Exception e) {
      // The error is only printed; the caller gets the rows collected before the failure.
      e.printStackTrace();
      if (c != null)
        return groups;
    } finally {
      if (c != null)
        c.close();
    }
    return groups;
  }
  
  /**
   * Mutates and returns the same list. For each map it looks up member contact ids by gId and,
   * when there is at least one, stores the count from ContactQueryHelper under contactsCount; a
   * group with no members gets no contactsCount key at all.
   */
  public List fillContactCounts(List data, ContentResolver cr) {
    if (data.size() > 0) {
      GroupContactsMapDao gcmDao = new GroupContactsMapDao(this.database);
      for (int i = 0; i < data.size(); i++) {
        // Each map must carry a gId; that value's toString is the id passed to the lookup.
        List contactIds = gcmDao.getContactIds(((Map) data.get(i)).get(GroupColumn.gId
            .toString()).toString());
        if (contactIds.size() > 0) {
          ContactQueryHelper cqh = new ContactQueryHelper(cr);
          ((Map) data.get(i)).put("contactsCount",
              cqh.countContactsByIds(contactIds));
        }
      }
    }
    return data;
  }

  public boolean hasGroupNamed(String name) {
    Cursor c = null;
    boolean exists = false;
    try {
      // Quotes are doubled before embedding, e.g. Bob's becomes 'Bob''s'; String.valueOf turns a
      // null name into the text "null", which is then searched for literally.
      c = this.database.query("T_Group", "count(1) 'mCount'", "gGroupName = '"
          + String.valueOf(name).replace("'", "''") + "'");
      // The count query yields one row; moveToLast positions on it before mCount is read, and true
      // means at least one group has this exact name.
      if ((c.getCount() > 0) && (c.moveToLast())
          && (c.getInt(c.getColumnIndex("mCount")) > 0))
        exists = true;
    } catch (Exception e) {
      e.printStackTrace();
      if (c != null)
        return exists;
    } finally {
      if (c != null)
        c.close();
    }
    return exists;
  }

  /**
   * Overwrites name, pinyin and gOrder of the row whose gId equals group.getId(); a fresh
   * GroupInfo has id 0 and so targets gId 0, and nothing is returned.
   */
  public void updateGroup(GroupInfo group) {
    this.database.execSql("update T_Group set gGroupName = '"
        + String.valueOf(group.getName()).replace("'", "''")
        + "'," + "gGroupPinyin ='"
        + String.valueOf(group.getPinyin()).replace("'", "''") + "'," + "gOrder ="
        + group.getOrder() + " where gId =" + group.getId());
  }

  /**
   * Deletes the group row and its membership rows in one executeBatch call and returns what it
   * reports; groupId goes in unquoted, so it must be a numeric id string.
   */
  public boolean deleteGroup(String groupId) {
    List sqlList = new ArrayList();
    sqlList.add("delete from T_Group where gId = " + groupId);
    sqlList.add("delete from T_Group_Contacts_Map where gcmGroupId ="
        + groupId);
    return this.database.executeBatch(sqlList);
  }

  /**
   * Always returns a GroupInfo; when no row matches it keeps its defaults, so a miss shows as id 0
   * with an empty name and pinyin.
   */
  public GroupInfo getGroup(String groupId) {
	  GroupInfo group = new GroupInfo();
    Cursor c = null;
    try {
      c = this.database.query("T_Group",
          "gId,gGroupName,gGroupPinyin,gOrder", "gId = " + groupId, "gOrder");
      // With several matching rows, moveToLast takes the last one in gOrder.
      if ((c.getCount() > 0) && (c.moveToLast())) {
        group.setId(c.getInt(c.getColumnIndex(GroupColumn.gId.toString())));
        group.setName(c.getString(c.getColumnIndex(GroupColumn.gGroupName
            .toString())));
        group.setPinyin(c.getString(c.getColumnIndex(GroupColumn.gGroupPinyin
            .toString())));
        group.setOrder(c.getInt(c.getColumnIndex(GroupColumn.gOrder.toString())));
      }
    } catch (Exception e) {
      e.printStackTrace();
      if (c == null)
        return group;
    } finally {
      if (c != null)
        c.close();
    }
    return group;
  }
}
