/*
 * Row-tap handler for the contact chooser list. Tapping an organization or department row drills
 * into it through bindExchange or bindDept; for a department, it uses the ExchangeId already held
 * in the chooser's bindData. Tapping a contact row toggles its checkbox and then applies the same
 * selection update as ContactCheckListener's contact branch, including the T_Contact count that
 * promotes a fully selected department. Any exception is printed and swallowed.
 */
package com.welnelio.calendar2.activity;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;
import java.util.Iterator;

class ContactItemClickListener implements AdapterView.OnItemClickListener {
    final MultiChooseCalendarContacts contactsChooser;

    ContactItemClickListener(MultiChooseCalendarContacts contactsChooser) {
        this.contactsChooser = contactsChooser;
    }

    public void onItemClick(AdapterView parent, View view,
            int position, long id) {
        try {
            ContactViewHolder tag = (ContactViewHolder) view.getTag();
            // position indexes listItems directly, so listItems must be the list whose rows are on
            // screen.
            HashMap map = (HashMap) contactsChooser.listItems.get(position);

            // Type is an object in the row map; converting it through String.valueOf and
            // Integer.valueOf accepts both Integer and numeric String values, and anything else
            // throws into the catch.
            switch (Integer.valueOf(String.valueOf(map.get("Type")))) {
            //组织机构
            case 1001:
                contactsChooser
                        .bindExchange(String.valueOf(map.get("Id")));
                break;
            //部门
            case 1002: {
                // The department's organization id comes from the chooser's bindData rather than
                // from the row map.
                String exchangeId = String.valueOf(contactsChooser.bindData
                        .get("ExchangeId"));
                String departmentId = String.valueOf(map
                        .get("Id"));
                contactsChooser.bindDept(exchangeId, departmentId);
                break;
            }
            //单个联系人
            case 1003:
                // Toggling first makes isChecked below reflect the state this tap sets, which
                // matches what a direct checkbox click sees.
                tag.checkBox.toggle();
                String ContactId = map.get("Id").toString();
                String DepartmentId = map.get("ParentId").toString();
                String ExchangeId = map.get("ExchangeId").toString();
                String ContactName = map.get("Name").toString();
                String Pinyin = map.get("Pinyin").toString();
                String Sex = map.get("Sex").toString();
                String Postion = map.get("Postion").toString();
                String Mobile = map.get("Mobile").toString();

                int chooseDepartmentCount;
                if ((tag.checkBox.isChecked())
                        && (!contactsChooser.contactNodes.containsKey(ContactId))) {
                    HashMap<String, String> contactMap = new HashMap<String, String>();
                    contactMap.put("ContactId", ContactId);
                    contactMap.put("ParentId", DepartmentId);
                    contactMap.put("ExchangeId", ExchangeId);
                    contactMap.put("Name", ContactName);
                    contactMap.put("Pinyin", Pinyin);
                    contactMap.put("Sex", Sex);
                    contactMap.put("Postion", Postion);
                    contactMap.put("Mobile", Mobile);
                    contactsChooser.contactNodes.put(ContactId, contactMap);
                    // The same count query as the checkbox path: the number of contacts stored for
                    // this organization and department, compared below with how many of them are
                    // selected.
                    Cursor cursor = contactsChooser.dbHelper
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
                        chooseDepartmentCount = 0;
                        // For example, with 2 contacts stored and 1 already selected, selecting
                        // the other gives 2 == 2 and the department node is added; with 1 of 2
                        // selected, it is not.
                        Iterator it = contactsChooser.contactNodes.keySet()
                                .iterator();
                        while (it.hasNext()) {
                            Object key = it.next();
                            HashMap selectedContact = (HashMap) contactsChooser.contactNodes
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
                            contactsChooser.addDeptNode(ExchangeId, DepartmentId);
                    }
                } else {
                    // Unselecting drops the department-level selection before removing the
                    // contact, so the department is no longer marked once one of its contacts is
                    // off.
                    contactsChooser.removeNode(DepartmentId);
                    if (contactsChooser.deptNodes
                            .containsKey(DepartmentId))
                        contactsChooser.deptNodes.remove(DepartmentId);
                    if (contactsChooser.contactNodes.containsKey(ContactId))
                        contactsChooser.contactNodes.remove(ContactId);
                }
                break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
