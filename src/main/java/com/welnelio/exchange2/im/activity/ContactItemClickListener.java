/*
 * Handles a tap on a row of the multi-choose contact list, acting by the adapter's mode. Modes 1
 * and 5 toggle one contact in the activity's selectedContacts, keyed by address; modes 4 and 6 do
 * the same for a contact inside a department and also keep selectedDepts in step with whether
 * every member of that department is now chosen; modes 2 and 3 drill down by setting the adapter's
 * keyword and tag and calling reloadContacts. The selection is capped at MAX_CHOOSER_SIZE, and
 * after each handled tap the finish button shows the count against that cap.
 */
package com.welnelio.exchange2.im.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.welnelio.exchange2.R;
import com.welnelio.exchange2.im.adapter.ContactHolder;
import com.welnelio.exchange2.im.model.Contact;

import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

class ContactItemClickListener implements AdapterView.OnItemClickListener {
    final ChatAndSmsMultiChooseContactsActivity activity;

    ContactItemClickListener(ChatAndSmsMultiChooseContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        try {
            // Starts true and is cleared once any department member is missing from the selection,
            // or when the tap unselected or was refused; a department query returning no contacts
            // leaves it true.
            boolean wholeDeptSelected = true;
            ContactHolder holder = (ContactHolder) view.getTag();
            // The holder supplies the row's checkbox and the adapter supplies its Contact by
            // position, so both refer to the tapped row.
            Contact cc = this.activity.contactAdapter.getContact(position);

            // An empty label gives an empty object; any getString below then throws JSONException,
            // which the outer catch logs, and the finish button is not updated.
            JSONObject label;
            if (!TextUtils.isEmpty(cc.label))
                label = new JSONObject(cc.label);
            else
                label = new JSONObject();
            String exchangeId;
            String deptId;
            switch (this.activity.contactAdapter.mode) {
                case 1:
                case 5:
                    // The checkbox is toggled first and its new state copied to cc.selected, so a
                    // refused selection has to toggle it back.
                    holder.checkBox.toggle();
                    cc.selected = holder.checkBox.isChecked();
                    if (cc.selected) {
                        // The cap is checked before inserting: with the map already holding
                        // MAX_CHOOSER_SIZE entries the tap is undone and a toast shows the limit.
                        if (this.activity.selectedContacts.size() < ChatAndSmsMultiChooseContactsActivity.MAX_CHOOSER_SIZE) {
                            // A directory entry found by the same number is stored instead of the
                            // tapped contact, still under the tapped address.
                            Contact directoryContact = this.activity.contactDao.findPhoneItemByNumber(cc.address);
                            if (directoryContact != null)
                                this.activity.selectedContacts.put(cc.address, directoryContact);
                            else
                                this.activity.selectedContacts.put(cc.address, cc);
                        } else {
                            holder.checkBox.toggle();
                            cc.selected = holder.checkBox.isChecked();
                            Toast.makeText(this.activity, String.format(this.activity.getString(R.string.chat_selected_max_count_tips), ChatAndSmsMultiChooseContactsActivity.MAX_CHOOSER_SIZE), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        this.activity.selectedContacts.remove(cc.address);
                    }
                    break;
                case 2:
                case 3:
                case 4:
                    // Mode 4 treats the row as a contact exactly like mode 6; modes 2 and 3 treat
                    // it as an exchange or department to open.
                    if (this.activity.contactAdapter.mode == 4) {
                        holder.checkBox.toggle();
                        cc.selected = holder.checkBox.isChecked();
                        exchangeId = label.getString("cExchangeId");
                        deptId = label.getString("cDeptId");
                        // All members of the tapped contact's department, read in the activity's
                        // deptOrderType, used to test whether the whole department is now
                        // selected.
                        List contacts = this.activity.contactDao.listContactsByExchangeAndDept(exchangeId, deptId, this.activity.deptOrderType);
                        if (cc.selected) {
                            if (this.activity.selectedContacts.size() < ChatAndSmsMultiChooseContactsActivity.MAX_CHOOSER_SIZE) {
                                this.activity.selectedContacts.put(cc.address, cc);
                                Iterator iterator = contacts.iterator();
                                while (iterator.hasNext()) {
                                    Contact deptContact = (Contact) iterator.next();
                                    // Example: the department holds A, B and C, A and B are
                                    // selected and C is tapped; all three addresses are keys, so
                                    // the department id goes into selectedDepts, and unselecting B
                                    // later removes it.
                                    if (!this.activity.selectedContacts.containsKey(deptContact.address))
                                        wholeDeptSelected = false;
                                }
                            } else {
                                wholeDeptSelected = false;
                                holder.checkBox.toggle();
                                cc.selected = holder.checkBox.isChecked();
                                Toast.makeText(this.activity, String.format(this.activity.getString(R.string.chat_selected_max_count_tips), ChatAndSmsMultiChooseContactsActivity.MAX_CHOOSER_SIZE), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            wholeDeptSelected = false;
                            this.activity.selectedContacts.remove(cc.address);
                        }
                        if (wholeDeptSelected == true) {
                            // Department ids are stored as both key and value.
                            this.activity.selectedDepts.put(deptId, deptId);
                            break;
                        } else {
                            this.activity.selectedDepts.remove(deptId);
                            break;
                        }
                    } else {
                        // An empty keyword means exchanges are listed, so the tap opens one by its
                        // eId with no tag; otherwise departments are listed and the tap sets the
                        // department's exchange id and dId.
                        if (this.activity.contactAdapter.keyword.equals("")) {
                            this.activity.contactAdapter.keyword = label.getString("eId");
                            this.activity.contactAdapter.tag = "";
                        } else {
                            this.activity.contactAdapter.keyword = label.getString("dExchangeId");
                            this.activity.contactAdapter.tag = label.getString("dId");
                        }
                        this.activity.reloadContacts();
                    }
                    break;
                // Same steps as mode 4.
                case 6:
                    holder.checkBox.toggle();
                    cc.selected = holder.checkBox.isChecked();
                    exchangeId = label.getString("cExchangeId");
                    deptId = label.getString("cDeptId");
                    List contacts = this.activity.contactDao.listContactsByExchangeAndDept(exchangeId, deptId, this.activity.deptOrderType);
                    if (cc.selected) {
                        if (this.activity.selectedContacts.size() < ChatAndSmsMultiChooseContactsActivity.MAX_CHOOSER_SIZE) {
                            this.activity.selectedContacts.put(cc.address, cc);
                            Iterator iterator = contacts.iterator();
                            while (iterator.hasNext()) {
                                Contact deptContact = (Contact) iterator.next();
                                if (!this.activity.selectedContacts.containsKey(deptContact.address))
                                    wholeDeptSelected = false;
                            }
                        } else {
                            wholeDeptSelected = false;
                            holder.checkBox.toggle();
                            cc.selected = holder.checkBox.isChecked();
                            Toast.makeText(this.activity, String.format(this.activity.getString(R.string.chat_selected_max_count_tips), ChatAndSmsMultiChooseContactsActivity.MAX_CHOOSER_SIZE), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        wholeDeptSelected = false;
                        this.activity.selectedContacts.remove(cc.address);
                    }
                    if (wholeDeptSelected == true) {
                        this.activity.selectedDepts.put(deptId, deptId);
                        break;
                    } else {
                        this.activity.selectedDepts.remove(deptId);
                        break;
                    }
            }
            // Runs after every handled mode, so the count also refreshes after a refused or
            // drill-down tap.
            this.activity.finishButton.setText(String.format(this.activity.getString(R.string.chat_multi_choose_btn_finish), this.activity.selectedContacts.size(), ChatAndSmsMultiChooseContactsActivity.MAX_CHOOSER_SIZE));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
