/*
 * Handles a tick or untick on a checkbox in the exchange-contacts list and keeps the selection
 * maps held by the adapter's contacts object in step with it. The action code sets the level: 1001
 * is an exchange, 1002 a department and 1003 a contact, each read from the row's data map under
 * keys such as Id, ParentId and ExchangeId. Ticking adds the node through selectDept or as a new
 * contact entry. Unticking removes the node, and for departments and contacts it first calls
 * removeDeptChain on the department itself or on the contact's department. Any exception is
 * printed and swallowed.
 */
package com.welnelio.other;

import android.database.Cursor;
import android.view.View;
import android.widget.CheckBox;

import java.util.HashMap;
import java.util.Iterator;

/**
 * 交换联系人界面中CheckBox的事件
 * 
 */
class CheckBoxClickListener implements View.OnClickListener {
	/**
	 * Adapter whose contacts object owns the exchangeNodes, deptNodes and contactNodes maps that
	 * this listener edits.
	 */
	final ExchangeContactsAdapter ecAdapter;

	/** 动作 */
	private final int action;
	/** 一个联系人或部门所对应的所有字段 */
	private final HashMap data;

	/**
	 * 构造函数
	 * 
	 * @param action
	 *            动作类型 1001：交换所；1002：部门；1003：联系人
	 * @param data
	 *            一个联系人或部门所对应的所有数据
	 */
	CheckBoxClickListener(final ExchangeContactsAdapter ecAdapter,
			final int action, final HashMap data) {
		this.ecAdapter = ecAdapter;
		this.action = action;
		this.data = data;
	}

	@Override
	public void onClick(View v) {
		try {
			CheckBox cb = (CheckBox) v;
			switch (this.action) {
			// 当为交换所时
			case 1001:
				// 交换所主键Id
				String exId = this.data.get("Id").toString();
				// Selection happens only when the box is now checked and the exchange is not yet
				// in exchangeNodes. Every other case goes to the removal branch, and that includes
				// a checked box whose exchange is already present.
				if (cb.isChecked() && !ecAdapter.contacts.exchangeNodes.containsKey(exId)) {
					ecAdapter.contacts.selectDept(exId, "");
				} else {
					if (ecAdapter.contacts.exchangeNodes.containsKey(exId)) {
						ecAdapter.contacts.exchangeNodes.remove(exId);
					}
				}

				// 清空
				ecAdapter.contacts.deptIdsToRemove.clear();
				ecAdapter.contacts.contactIdsToRemove.clear();

				// The two removal sets are emptied just above, so collectExchangeDeptIds gathers
				// ids for this exchange alone. applyRemovals then acts on those ids and
				// refreshList redraws the list afterwards.
				ecAdapter.contacts.collectExchangeDeptIds(exId);
				ecAdapter.contacts.applyRemovals();
				ecAdapter.contacts.refreshList();
				break;

			// 当为部门时
			case 1002:
				// 部门主键Id
				String deptId = this.data.get("Id").toString();
				// 部门所属交换所Id
				String deptExchangeId = this.data.get("ExchangeId").toString();
				if (cb.isChecked() && !ecAdapter.contacts.deptNodes.containsKey(deptId)) {
					ecAdapter.contacts.selectDept(deptExchangeId, deptId);
				} else {
					// Unticking a department calls removeDeptChain on it before dropping it from
					// deptNodes.
					ecAdapter.contacts.removeDeptChain(deptId);
					if (ecAdapter.contacts.deptNodes.containsKey(deptId)) {
						ecAdapter.contacts.deptNodes.remove(deptId);
					}
				}
				// Runs for both tick and untick, with the department's exchange id and its own id.
				ecAdapter.contacts.removeDeptTree(deptExchangeId, deptId);
				break;

			// 当为联系人时
			case 1003:
				// 联系人主键Id
				String contactId = this.data.get("Id").toString();
				// 联系人所属部门Id
				String contactDeptId = this.data.get("ParentId").toString();
				// 部门所属交换所Id
				String contactExchangeId = this.data.get("ExchangeId").toString();
				// 联系人名称
				String contactName = this.data.get("Name").toString();
				// 联系人拼音
				String py = this.data.get("Pinyin").toString();
				// 联系人性别
				String sex = this.data.get("Sex").toString();
				// 手机号码
				String mobile = this.data.get("Mobile").toString();
				if (cb.isChecked() && !ecAdapter.contacts.contactNodes.containsKey(contactId)) {
					HashMap contactNode = new HashMap();
					contactNode.put("ContactId", contactId);
					contactNode.put("ParentId", contactDeptId);
					contactNode.put("ExchangeId", contactExchangeId);
					contactNode.put("Name", contactName);
					contactNode.put("Pinyin", py);
					contactNode.put("Sex", sex);
					contactNode.put("Mobile", mobile);
					ecAdapter.contacts.contactNodes.put(contactId, contactNode);

					// 当此部门下所有联系人都被选中时
					Cursor cur = ecAdapter.contacts.dbHelper.getDatabase().query("T_Contact", "count(cId) cnt",
							"cExchangeId='" + contactExchangeId + "' and cDeptId='"
									+ contactDeptId + "'", null);

					// The count query yields one row holding the number of T_Contact rows for this
					// exchange and department. For example, if 3 such rows exist and contactNodes
					// now holds all 3, then cnt and selCnt are both 3 and the department is
					// selected.
					if (cur.getCount() > 0) {
						cur.moveToFirst();
						// 该部门下所有联系人总数
						int cnt = cur.getInt(cur.getColumnIndex("cnt"));
						cur.close();

						// 当前部门下所选联系人个数
						int selCnt = 0;

						// selCnt counts every selected contact, across all departments, whose
						// ExchangeId and ParentId both match this contact's, including the contact
						// just added.
						for (Iterator i = ecAdapter.contacts.contactNodes.keySet().iterator(); i
								.hasNext();) {
							Object key = i.next();
							HashMap value = (HashMap) ecAdapter.contacts.contactNodes
									.get(key);
							String eId = value.get("ExchangeId").toString();
							String dId = value.get("ParentId").toString();

							if (eId.equals(contactExchangeId)
									&& dId.equals(contactDeptId)) {
								selCnt++;
							}
						}

						// Only an exact match of the stored total selects the whole department.
						if (cnt == selCnt) {
							// 选择此部门
							ecAdapter.contacts.selectDept(contactExchangeId, contactDeptId);
						}
					}
				} else {
					// Unticking a contact also runs removeDeptChain on its department and drops
					// that department from deptNodes, because the department is no longer fully
					// selected.
					ecAdapter.contacts.removeDeptChain(contactDeptId);
					if (ecAdapter.contacts.deptNodes.containsKey(contactDeptId)) {
						ecAdapter.contacts.deptNodes.remove(contactDeptId);
					}
					if (ecAdapter.contacts.contactNodes.containsKey(contactId)) {
						ecAdapter.contacts.contactNodes.remove(contactId);
					}
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			// Errors are printed and ignored, and the maps stay as far as the work got. They
			// include a key missing from data, where toString is called on null, and a failed
			// query.
			e.printStackTrace();
		}
	}
}
