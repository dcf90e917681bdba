/*
 * Item click listener for the contacts picker list that either toggles a contact's selection or
 * drills into a row. For type 1003 it flips the row's check box and adds or removes a contact
 * entry in contactNodes. When a contact is added, a T_Contact count query tells whether its whole
 * department is now checked. For 1002 and 1001 it asks the activity to bind a department level or
 * an exchange's departments.
 */
package com.welnelio.other;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;
import java.util.Iterator;

class ExchangeContactsItemClickListener implements AdapterView.OnItemClickListener {
	final MultiChooseExchangeContacts contacts;

	ExchangeContactsItemClickListener(MultiChooseExchangeContacts contacts) {
		this.contacts = contacts;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long lPosition) {
		try {
			ContactViewHolder viewHolder = (ContactViewHolder) view.getTag();
			HashMap item = (HashMap) this.contacts.listItems.get(position);
			StringBuilder sb = null;
			String deptId = null;

			switch (Integer.valueOf(String.valueOf(item.get("Type"))).intValue()) {
			case 1003:
				// The toggle comes first so that isChecked below reports the state the user just
				// chose.
				viewHolder.checkBox.toggle();

				String contactId = item.get("Id").toString();
				String parentId = item.get("ParentId").toString();
				String exchangeId = item.get("ExchangeId").toString();
				String name = item.get("Name").toString();
				String pinyin = item.get("Pinyin").toString();
				String sex = item.get("Sex").toString();
				String mobile = item.get("Mobile").toString();

				if ((viewHolder.checkBox.isChecked()) && (!this.contacts.contactNodes.containsKey(contactId))) {
					HashMap contactNode = new HashMap();
					contactNode.put("ContactId", contactId);
					contactNode.put("ParentId", parentId);
					contactNode.put("ExchangeId", exchangeId);
					contactNode.put("Name", name);
					contactNode.put("Pinyin", pinyin);
					contactNode.put("Sex", sex);
					contactNode.put("Mobile", mobile);

					this.contacts.contactNodes.put(contactId, contactNode);

					// Counts the stored contacts for the same exchange and department; both ids
					// pass through sqlEscapeString, so they enter the selection as quoted
					// literals.
					Cursor c = this.contacts.dbHelper.getDatabase().query("T_Contact", "count(" + "cId" + ") " + "cnt", "cExchangeId=" + 
							DatabaseUtils.sqlEscapeString(exchangeId) + " and " + 
							"cDeptId" + "=" + 
							DatabaseUtils.sqlEscapeString(parentId), null);

					if (c.getCount() > 0) {
						c.moveToFirst();

						int ccount = c.getInt(c.getColumnIndex("cnt"));

						c.close();

						int rcount = 0;

						// rcount is how many selected contacts share this contact's exchange and
						// department. With 3 rows in the table and 3 selected here, ccount equals
						// rcount and the department is selected as well.
						for (Iterator it = this.contacts.contactNodes.keySet().iterator(); it.hasNext();) {
							Object key = it.next();
							HashMap checkedItem = (HashMap) this.contacts.contactNodes.get(key);

							if ((checkedItem.get("ExchangeId").toString().equals(exchangeId))
									&& (checkedItem.get("ParentId").toString().equals(parentId))) {
								rcount++;
							}
						}

						// every contact of the department is checked now
						if (ccount == rcount) {
							this.contacts.selectDept(exchangeId, parentId);
						}
					}
				} else {
					// Otherwise the parent department's chain is cleared and its deptNodes entry
					// dropped, since the department is no longer fully checked.
					this.contacts.removeDeptChain(parentId);

					if (this.contacts.deptNodes.containsKey(parentId)) {
						this.contacts.deptNodes.remove(parentId);
					}

					if (this.contacts.contactNodes.containsKey(contactId)) {
						this.contacts.contactNodes.remove(contactId);
					}
				}

				break;
			case 1002:
				sb = new StringBuilder();

				sb.append(String.valueOf(this.contacts.currentBinding.get("ExchangeId")));
				deptId = String.valueOf(item.get("Id"));

				this.contacts.bindDeptLevel(sb.toString(), deptId);

				break;
			case 1001:
				sb = new StringBuilder();

				sb.append(String.valueOf(item.get("Id")));

				this.contacts.bindExchangeDepts(sb.toString());

				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
