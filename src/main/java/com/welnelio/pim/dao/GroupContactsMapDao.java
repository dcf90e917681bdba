/*
 * Reads and writes group membership rows in the T_Group_Contacts_Map table through a
 * DatabaseManager. Reads filter on gcmGroupId and sort by gcmOrder, returning either maps keyed by
 * the column enum names or bare contact IDs. Writes go to executeBatch as literal SQL statements.
 * Group IDs and row IDs are put into the SQL text as they are, while member values on insert are
 * quoted with sqlLiteral.
 */
package com.welnelio.pim.dao;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.util.Log;

import com.welnelio.database.DatabaseManager;
import com.welnelio.pim.model.PhoneEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GroupContactsMapDao {

    /**
     * 数据库连接
     */
    private DatabaseManager database;

    public GroupContactsMapDao(DatabaseManager databaseManager) {
        this.database = databaseManager;
    }

    /**
     * 读取大集合中的联系人列表
     * 
     * @param groupId
     *            大集合ID
     */
    public List getGroupContacts(String groupId) {
        List contacts = new ArrayList();
        Cursor cursor = null;
        try {
            // groupId is appended unquoted, e.g. 5 gives gcmGroupId=5, and gcmOrder is passed as
            // the ordering column without being selected.
            cursor = database
                    .query("T_Group_Contacts_Map",
                            "gcmId,gcmGroupId, gcmContactsId, gcmContactsName, gcmPinyin,gcmPhoneNo, gcmPhoneSource",
                            GroupContactsMapColumn.gcmGroupId + "=" + groupId,
                            GroupContactsMapColumn.gcmOrder.toString());

            if (cursor.getCount() > 0) {
                Map map = null;
                cursor.moveToPosition(-1);
                while (cursor.moveToNext()) {
                    // Each key is the enum constant's name, which toString returns, so keys match
                    // the column names; gcmOrder is not in the map.
                    map = new HashMap();

                    map.put(GroupContactsMapColumn.gcmId.toString(), cursor.getString(cursor
                            .getColumnIndex(GroupContactsMapColumn.gcmId.toString())));

                    map.put(GroupContactsMapColumn.gcmGroupId.toString(), cursor
                            .getString(cursor
                                    .getColumnIndex(GroupContactsMapColumn.gcmGroupId.toString())));

                    map.put(GroupContactsMapColumn.gcmContactsId.toString(), cursor
                            .getString(cursor
                                    .getColumnIndex(GroupContactsMapColumn.gcmContactsId
                                            .toString())));

                    map.put(GroupContactsMapColumn.gcmContactsName.toString(), cursor
                            .getString(cursor
                                    .getColumnIndex(GroupContactsMapColumn.gcmContactsName
                                            .toString())));

                    map.put(GroupContactsMapColumn.gcmPinyin.toString(), cursor
                            .getString(cursor
                                    .getColumnIndex(GroupContactsMapColumn.gcmPinyin.toString())));
                    map.put(GroupContactsMapColumn.gcmPhoneNo.toString(), cursor
                            .getString(cursor
                                    .getColumnIndex(GroupContactsMapColumn.gcmPhoneNo.toString())));
                    map.put(GroupContactsMapColumn.gcmPhoneSource.toString(), cursor
                            .getString(cursor
                                    .getColumnIndex(GroupContactsMapColumn.gcmPhoneSource
                                            .toString())));

                    contacts.add(map);
                }
            }

        } catch (Exception ex) {
            // On failure the maps read so far are returned.
            ex.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return contacts;
    }

    /**
     * 向大集合中组员插入指定数据
     * 
     * @param memberList
     *            待插入到大集合中的集合成员数据
     */
    public boolean insertGroupContacts(List memberList) {

        boolean isSuccess = false;

        List<String> insertTaskList = new ArrayList();
        StringBuilder strMember = new StringBuilder();

        // Each PhoneEntry becomes one insert, with columns filled by position: kind goes unquoted
        // to gcmGroupId, then label, number, normalized, formatted and raw go to gcmContactsId,
        // gcmContactsName, gcmPinyin, gcmPhoneNo and gcmPhoneSource.
        if (memberList.size() > 0) {

            // The raw list is read as PhoneEntry elements; an element of any other type throws
            // ClassCastException, which is not caught here.
            Iterator<PhoneEntry> it = memberList.iterator();
            PhoneEntry entry;

            while (it.hasNext()) {
                // Clears the builder so each statement starts empty.
                strMember.delete(0, strMember.length());

                entry = it.next();
                strMember.append("insert into T_Group_Contacts_Map");
                strMember
                        .append("(gcmGroupId,gcmContactsId,gcmContactsName,gcmPinyin,gcmPhoneNo,gcmPhoneSource)");
                strMember.append(" values(");
                strMember.append(entry.getKind());
                strMember.append(",");
                strMember.append(sqlLiteral(entry.getLabel()));
                strMember.append(",");
                strMember.append(sqlLiteral(entry.getNumber()));
                strMember.append(",");
                strMember.append(sqlLiteral(entry.getNormalized()));
                strMember.append(",");
                strMember.append(sqlLiteral(entry.getFormatted()));
                strMember.append(",");
                strMember.append(sqlLiteral(entry.getRaw()));
                strMember.append(");");

                insertTaskList.add(strMember.toString());

                Log.v("GroupContactsMap", strMember.toString());
            }
        }

        // executeBatch is called even when the list is empty; its result becomes the return value.
        isSuccess = database.executeBatch(insertTaskList);

        return isSuccess;
    }

    /**
     * String.valueOf turns null into the text null before quoting; sqlEscapeString wraps the value
     * in single quotes and doubles inner quotes, e.g. O'Neil becomes 'O''Neil'.
     */
    private static String sqlLiteral(Object value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * 读取大集合中的联系人ID
     * 
     * @param groupId
     *            大集合ID
     */
    public List getContactIds(String groupId) {
        List contactIds = new ArrayList();
        Cursor cursor = null;
        try {
            // Returns gcmContactsId values as strings in gcmOrder order; groupId is joined into
            // the selection unquoted, as in getGroupContacts.
            cursor = database.query("T_Group_Contacts_Map",
                    GroupContactsMapColumn.gcmContactsId.toString(),
                    GroupContactsMapColumn.gcmGroupId + "=" + groupId,
                    GroupContactsMapColumn.gcmOrder.toString());

            if (cursor.getCount() > 0) {
                cursor.moveToPosition(-1);
                while (cursor.moveToNext()) {
                    contactIds.add(cursor.getString(cursor
                            .getColumnIndex(GroupContactsMapColumn.gcmContactsId.toString())));

                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return contactIds;
    }

    /**
     * 删除大集合中指定的联系人
     * 
     * @param gcmIds
     *            待删除的联系人ID（即T_Group_Contacts_Map表的gcmId）
     */
    public boolean deleteGroupContacts(List gcmIds) {

        boolean isSuccess = false;

        // Builds the IN list from the list's toString form, e.g. [12, 15] gives (12, 15); an empty
        // list returns false without running any statement.
        String gcmId = "(" + gcmIds.toString().replace("[", "").replace("]", "") + ")";

        if (gcmIds.size() > 0) {
            String sql = "delete from T_Group_Contacts_Map where "
                    + GroupContactsMapColumn.gcmId + " in " + gcmId;
            try {
                // Runs the delete as a batch of one statement and returns its result.
                isSuccess = database.executeBatch(new String[] { sql
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return isSuccess;
    }

    /**
     * 读取大集合ID的联系人数量
     */
    public int countGroupContacts(String groupId) {

        Cursor cursor = null;
        int count = 0;
        try {
            // count(1) is aliased mCount so the value can be read by column name; the aggregate
            // yields a single row, which moveToLast reaches, and any failure gives 0.
            cursor = database.query("T_Group_Contacts_Map",
                    "count(1) mCount",
                    GroupContactsMapColumn.gcmGroupId + "=" + groupId);

            if (cursor.getCount() > 0 && cursor.moveToLast()) {
                count = cursor.getInt(cursor.getColumnIndex("mCount"));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            count = 0;
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return count;

    }

}
