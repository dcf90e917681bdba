/*
 * Checkbox click handler for one row of the multi-select contact chooser, switched on the row's
 * type code: organization (1001), department (1002) or single contact (1003). Checking or
 * unchecking updates the chooser's shared selection maps (exchangeNodes, deptNodes, contactNodes)
 * and calls the chooser's helpers to add or prune nodes. For a contact, it also counts that
 * department's contacts in T_Contact and marks the whole department selected once all of them are
 * checked. ContactItemClickListener repeats the contact branch for row taps, so the two must stay
 * in step. Exceptions are printed and swallowed.
 */
package com.welnelio.calendar2.activity;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.view.View;
import android.widget.CheckBox;

import java.util.HashMap;
import java.util.Iterator;

class ContactCheckListener implements View.OnClickListener {
    final ContactListAdapter adapter;
    private final int itemType;
    /**
     * The row's data map as bound by ContactListAdapter; the keys read here include Id,
     * ExchangeId, ParentId, Name, Pinyin, Sex, Postion and Mobile.
     */
    private final HashMap item;

    ContactCheckListener(ContactListAdapter adapter, int itemType, HashMap item) {
        this.adapter = adapter;
        this.itemType = itemType;
        this.item = item;
    }

    public void onClick(View view) {
        try {
            // A click on a CheckBox has already toggled it, so isChecked is the new state the
            // selection should match.
            CheckBox checkBox = (CheckBox) view;
            switch (itemType) {
            //组织机构
            case 1001: {
                String exchangeId = item.get("Id").toString();
                // The organization node is added when the box is checked and the id is absent; in
                // every other case where the id is present, it is removed.
                if (checkBox.isChecked()
                        && (!adapter.contactsChooser.exchangeNodes.containsKey(exchangeId))) {
                    adapter.contactsChooser.addDeptNode(exchangeId, "");
                } else if (adapter.contactsChooser.exchangeNodes.containsKey(exchangeId)) {
                    adapter.contactsChooser.exchangeNodes.remove(exchangeId);
                }
                // deptIds and removedContactIds are emptied before collectExchangeNodeIds and
                // removeCollectedNodes run, so those two calls start from empty collections.
                adapter.contactsChooser.deptIds.clear();
                adapter.contactsChooser.removedContactIds.clear();

                adapter.contactsChooser.collectExchangeNodeIds(exchangeId);
                adapter.contactsChooser.removeCollectedNodes();
                break;
            }
            //部门
            case 1002: {
                String departmentId = item.get("Id").toString();
                String exchangeId = item.get("ExchangeId").toString();
                // addDeptNode receives both the owning organization id, taken from the row, and
                // the department id.
                if (checkBox.isChecked()
                        && (!adapter.contactsChooser.deptNodes.containsKey(departmentId))) {
                    adapter.contactsChooser.addDeptNode(exchangeId, departmentId);
                } 
                else {
                    // Any case other than a fresh check removes the department node and drops the
                    // department from deptNodes.
                    adapter.contactsChooser.removeNode(departmentId);
                    if (adapter.contactsChooser.deptNodes.containsKey(departmentId))
                        adapter.contactsChooser.deptNodes.remove(departmentId);
                }

                // removeDeptTree runs on both check and uncheck, after the maps have been updated.
                adapter.contactsChooser.removeDeptTree(exchangeId, departmentId);
                break;
            }
            //单个联系人
            case 1003: {
                String ContactId = item.get("Id").toString();
                String DepartmentId = item.get("ParentId").toString();
                String ExchangeId = item.get("ExchangeId").toString();
                String ContactName = item.get("Name").toString();
                String Pinyin = item.get("Pinyin").toString();
                String Sex = item.get("Sex").toString();
                String Postion = item.get("Postion").toString();
                String Mobile = item.get("Mobile").toString();
                int chooseDepartmentCount;
                // A newly checked contact is stored in contactNodes under its id, with its row
                // fields copied into a fresh map that uses ContactId rather than Id as the key
                // name.
                if ((checkBox.isChecked())
                        && (!adapter.contactsChooser.contactNodes.containsKey(ContactId))) {
                    HashMap<String, String> contactMap = new HashMap<String, String>();
                    contactMap.put("ContactId", ContactId);
                    contactMap.put("ParentId", DepartmentId);
                    contactMap.put("ExchangeId", ExchangeId);
                    contactMap.put("Name", ContactName);
                    contactMap.put("Pinyin", Pinyin);
                    contactMap.put("Sex", Sex);
                    contactMap.put("Postion", Postion);
                    contactMap.put("Mobile", Mobile);
                    adapter.contactsChooser.contactNodes.put(ContactId, contactMap);
                    // Counts the department's contacts in the local T_Contact table; both ids pass
                    // through sqlEscapeString, so they are quoted as SQL string literals.
                    Cursor cursor = adapter.contactsChooser.dbHelper
                            .getDatabase()
                            .query(
                                    "T_Contact",
                                    "count(cId) cnt",
                                    "cExchangeId="
                                            + DatabaseUtils.sqlEscapeString(ExchangeId)
                                            + " and cDeptId="
                                            + DatabaseUtils.sqlEscapeString(DepartmentId),
                                    null);
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        int departmentContactCount = cursor.getInt(cursor
                                .getColumnIndex("cnt"));
                        cursor.close();
                        // Counts the selected contacts whose ExchangeId and ParentId match this
                        // department. For example, if the table holds 3 contacts and this click
                        // selects the third, both counts are 3 and the department node is added.
                        chooseDepartmentCount = 0;
                        Iterator keyIterator = adapter.contactsChooser.contactNodes
                                .keySet().iterator();
                        while (keyIterator.hasNext()) {
                            Object key = keyIterator
                                    .next();
                            HashMap selectedContact = (HashMap) adapter.contactsChooser.contactNodes
                                    .get(key);
                            if ((selectedContact.get("ExchangeId")
                                    .toString().equals(ExchangeId))
                                    && (selectedContact.get("ParentId")
                                            .toString().equals(DepartmentId))) {
                                chooseDepartmentCount++;
                            }
                        }
                        //当前选择的部门人员数量与数据库里部门人员的数量一致
                        if (departmentContactCount == chooseDepartmentCount)
                            adapter.contactsChooser.addDeptNode(ExchangeId, DepartmentId);
                    }
                } else {
                    // Unchecking a contact first clears the department-level selection, since the
                    // department is no longer fully chosen, and then removes the contact itself.
                    adapter.contactsChooser.removeNode(DepartmentId);
                    if (adapter.contactsChooser.deptNodes
                            .containsKey(DepartmentId))
                        adapter.contactsChooser.deptNodes.remove(DepartmentId);
                    if (adapter.contactsChooser.contactNodes.containsKey(ContactId))
                        adapter.contactsChooser.contactNodes.remove(ContactId);
                }
            }
            default:
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
