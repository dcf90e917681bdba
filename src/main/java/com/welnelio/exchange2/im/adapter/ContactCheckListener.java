/*
 * Handles a checkbox click in the multi-choose list. It reads the clicked Contact through the
 * adapter and updates the shared selection maps according to adapter.mode, keeping the total
 * within MAX_CHOOSER_SIZE. Last, it rewrites the activity's finish button with the new count. The
 * CheckBox has already flipped when onClick runs, so its state is the requested one; when the
 * limit blocks it, toggle flips it back and a toast reports the limit. Any exception, such as a
 * missing JSON key, is printed and the rest of the handler is skipped, including the button
 * update.
 */
package com.welnelio.exchange2.im.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.welnelio.exchange2.R;
import com.welnelio.exchange2.im.activity.ChatAndSmsMultiChooseContactsActivity;
import com.welnelio.exchange2.im.model.Contact;

import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

class ContactCheckListener implements View.OnClickListener {

	final ContactAdapter adapter;
	/**
	 * Row index fixed when getView built this listener; it is looked up in the adapter's current
	 * list at click time.
	 */
	private final int position;

	ContactCheckListener(ContactAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		try {
			final Contact contact = adapter.getContact(position);
			JSONObject json;
			if (!TextUtils.isEmpty(contact.label)) {
				json = new JSONObject(contact.label);
			} else {
				json = new JSONObject();
			}
			CheckBox cb = (CheckBox) view;
			// Copies the already-toggled checkbox into the model so the next getView shows the
			// same state.
			contact.selected = cb.isChecked();
			switch (adapter.mode) {
			case 1:
			case 5: {
				if (contact.selected) {
					// Strict < because exactly one contact is added: with a limit of 100, the add
					// goes through at 99 selected and is undone at 100.
					if (adapter.selectedContacts.size() < ChatAndSmsMultiChooseContactsActivity.MAX_CHOOSER_SIZE) {
						// Stores the DAO's phone record for the number when one exists, otherwise
						// the row's own Contact.
						Contact c = adapter.contactDao
								.findPhoneItemByNumber(contact.address);
						if (null == c) {
							adapter.selectedContacts.put(contact.address,
									contact);
						} else {
							adapter.selectedContacts.put(contact.address, c);
						}
					} else {
						cb.toggle();
						contact.selected = cb.isChecked();
						Toast.makeText(
								adapter.context,
								String.format(
										adapter.context
												.getString(R.string.chat_selected_max_count_tips),
										ChatAndSmsMultiChooseContactsActivity.MAX_CHOOSER_SIZE),
								Toast.LENGTH_SHORT).show();
					}
				} else {
					adapter.selectedContacts.remove(contact.address);
				}
			}
				break;
			// Department row: only a leaf department can be selected, and selecting it selects
			// every contact listed for it.
			case 3: {
				String eid = json.getString("dExchangeId");
				String did = json.getString("dId");
				if (!adapter.deptDao.hasChildDepts(did)) {
					List list = adapter.contactDao
							.listContactsByExchangeAndDept(eid, did,
									adapter.activity.deptOrderType);
					if (contact.selected) {
						// Counts only members not yet selected, since a put on an existing address
						// does not grow the map. Example: limit 100, 95 selected, and a department
						// of 8 with 3 already chosen gives count 5; 95 + 5 = 100 <= 100, so the
						// selection is accepted.
						int count = 0;
						Iterator iter = list.iterator();
						while (iter.hasNext()) {
							Contact c = (Contact) iter.next();
							if (!adapter.selectedContacts
									.containsKey(c.address)) {
								count++;
							}
						}
						if (adapter.selectedContacts.size() + count <= ChatAndSmsMultiChooseContactsActivity.MAX_CHOOSER_SIZE) {
							adapter.selectedExchangeIds.put(did, did);

							iter = list.iterator();
							while (iter.hasNext()) {
								Contact c = (Contact) iter.next();
								c.selected = true;
								adapter.selectedContacts
										.put(c.address, c);
							}
						} else {
							cb.toggle();
							contact.selected = cb.isChecked();
							Toast.makeText(
									adapter.context,
									String.format(
											adapter.context
													.getString(R.string.chat_selected_max_count_tips),
											ChatAndSmsMultiChooseContactsActivity.MAX_CHOOSER_SIZE),
									Toast.LENGTH_SHORT).show();
						}
					} else {
						// Deselecting drops the department mark and every member address,
						// including members that were picked one by one earlier.
						adapter.selectedExchangeIds.remove(did);
						Iterator iter = list.iterator();
						while (iter.hasNext()) {
							Contact c = (Contact) iter.next();
							adapter.selectedContacts.remove(c.address);
						}
					}
				}
			}
				break;
			case 4:
			case 6: {
				// Contact row inside a department: cExchangeId and cDeptId locate the department
				// so that its mark can follow whether all of its members are now selected.
				boolean isSelectedAll = false;

				String eid = json.getString("cExchangeId");
				String did = json.getString("cDeptId");
				List list = adapter.contactDao.listContactsByExchangeAndDept(
						eid, did, adapter.activity.deptOrderType);
				if (contact.selected) {
					if (adapter.selectedContacts.size() < ChatAndSmsMultiChooseContactsActivity.MAX_CHOOSER_SIZE) {
						adapter.selectedContacts.put(contact.address, contact);
						isSelectedAll = true;
						Iterator iter = list.iterator();
						while (iter.hasNext()) {
							Contact c = (Contact) iter.next();
							if (!adapter.selectedContacts.containsKey(c.address)) {
								isSelectedAll = false;
								break;
							}
						}
					} else {
						cb.toggle();
						contact.selected = cb.isChecked();
						Toast.makeText(
								adapter.context,
								String.format(
										adapter.context
												.getString(R.string.chat_selected_max_count_tips),
										ChatAndSmsMultiChooseContactsActivity.MAX_CHOOSER_SIZE),
								Toast.LENGTH_SHORT).show();
					}
				} else {
					adapter.selectedContacts.remove(contact.address);
				}

				// Any path that does not end with every member selected clears the department
				// mark, including a deselection or a blocked add.
				if (isSelectedAll) {
					adapter.selectedExchangeIds.put(did, did);
				} else {
					adapter.selectedExchangeIds.remove(did);
				}
			}
				break;
			}

			// Runs for every mode, including those with no case above.
			adapter.activity.finishButton.setText(String.format(
					adapter.context
							.getString(R.string.chat_multi_choose_btn_finish),
					adapter.selectedContacts.size(),
					ChatAndSmsMultiChooseContactsActivity.MAX_CHOOSER_SIZE));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
