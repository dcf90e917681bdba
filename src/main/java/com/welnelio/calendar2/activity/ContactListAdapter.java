/*
 * List adapter for the contact chooser that renders each row map as an icon, a name line, a
 * secondary line and a checkbox. The Type entry picks the content: organization and department
 * rows show a theme icon and their Count as a contact total, while contact rows show an icon
 * chosen by sex, the mobile number and the job title appended to the name. The checkbox state is
 * read from the chooser's exchangeNodes, deptNodes or contactNodes by the row's Id. A fresh
 * ContactCheckListener is attached on every bind, so clicks update those maps.
 */
package com.welnelio.calendar2.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnelio.exchange2.R;

import java.util.HashMap;
import java.util.List;

class ContactListAdapter extends BaseAdapter {
    final MultiChooseCalendarContacts contactsChooser;

    /**
     * The items list is kept as given, and every getCount, getItem and getView call reads it.
     */
    ContactListAdapter(MultiChooseCalendarContacts contactsChooser, Context context,
            List items) {
        this.contactsChooser = contactsChooser;
        this.context = context;
        this.items = items;
    }

    private Context context;

    private List items;

    /**
     * Set from the context each time a new row view is inflated.
     */
    private LayoutInflater inflater;

    public int getCount() {
        return this.items.size();
    }

    public Object getItem(int position) {
        return this.items.get(position);
    }

    public long getItemId(int position) {
        // Row ids are plain positions, so they are not stable when the list changes.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        try {
            HashMap map = (HashMap) this.items.get(position);
            ContactViewHolder holder;
            // A new row inflates the item layout and caches its four child views in a
            // ContactViewHolder tag; a recycled row reuses that tag.
            if (view == null) {
                holder = new ContactViewHolder(contactsChooser);

                this.inflater = LayoutInflater.from(this.context);
                view = this.inflater.inflate(
                        R.layout.multi_choose_exchangecontacts_item, null);
                holder.image = ((ImageView) view
                        .findViewById(R.id.multi_choose_exchangecontacts_item_image));
                holder.contactName = ((TextView) view
                        .findViewById(R.id.multi_choose_exchangecontacts_item_contact));
                holder.contactCount = ((TextView) view
                        .findViewById(R.id.multi_choose_exchangecontacts_item_contact_count));
                holder.checkBox = ((CheckBox) view
                        .findViewById(R.id.multi_choose_exchangecontacts_item_ckb));
                view.setTag(holder);
            } else {
                holder = (ContactViewHolder) view.getTag();
            }
            try {

                // Colors and text are reset on every bind, because a recycled view may still carry
                // the previous row's values.
                holder.contactName.setTextColor(contactsChooser.settingsManager.getThemeColors()
                        .getListBigTextColor());
                holder.contactName.setText(map.get("Name")
                        .toString());
                holder.contactCount.setTextColor(contactsChooser.settingsManager
                        .getThemeColors().getListSmallTextColor());
                int type = Integer.valueOf(String.valueOf(map.get("Type")))
                        .intValue();
                switch (type) {
                //组织机构
                case 1001:
                    holder.image.setImageDrawable(contactsChooser.settingsManager.getThemeDrawables()
                            .getExchangeIcon());
                    // For example, a Count of 12 is shown as "12位联系人".
                    holder.contactCount.setText(map.get("Count").toString()
                            + "位联系人");
                    break;
                //部门
                case 1002: {
                    holder.image.setImageDrawable(contactsChooser.settingsManager.getThemeDrawables()
                            .getDeptIcon());
                    holder.contactCount.setText(map.get("Count").toString()
                            + "位联系人");
                    break;
                }
                //联系人
                case 1003:
                    String Sex = map.get("Sex").toString();
                    // Sex "0" selects the man icon, and any other value selects the woman icon.
                    if (Sex.equals("0")) {
                        holder.image.setImageDrawable(contactsChooser.settingsManager.getThemeDrawables()
                                .getManIcon());
                    } else {
                        holder.image.setImageDrawable(contactsChooser.settingsManager.getThemeDrawables()
                                .getWomanIcon());
                    }
                    holder.contactCount.setText(map
                            .get("Mobile").toString());
                    String jobTitle = map.get("Postion").toString();
                    // A non-empty Postion is shown after the name; for example, Name X and Postion
                    // Y render as "X (Y)".
                    if (!TextUtils.isEmpty(jobTitle)) {
                        holder.contactName.setText(map.get(
                                        "Name")
                                .toString()
                                + " ("
                                + jobTitle
                                + ")");
                    }
                }
                // Keeping the checkbox non-focusable lets the list row itself still receive item
                // clicks.
                holder.checkBox.setFocusable(false);
                // The checked state is recomputed from the selection maps on every bind, so a
                // recycled row shows this row's selection and not the previous row's.
                switch (type) {
                case 1001:
                    if (contactsChooser.exchangeNodes.containsKey(map.get("Id"))) {
                        holder.checkBox.setChecked(true);
                    } else {
                        holder.checkBox.setChecked(false);
                    }
                    break;
                case 1002:
                    if (contactsChooser.deptNodes.containsKey(map.get("Id"))) {
                        holder.checkBox.setChecked(true);
                    } else {
                        holder.checkBox.setChecked(false);
                    }
                    break;
                case 1003:
                    if (contactsChooser.contactNodes.containsKey(map.get("Id"))) {
                        holder.checkBox.setChecked(true);
                    } else {
                        holder.checkBox.setChecked(false);
                    }
                }
                // A new listener on each bind ties the click to this row's type and map, replacing
                // any listener left on a recycled view.
                holder.checkBox.setOnClickListener(new ContactCheckListener(this,type, map));
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return view;
    }
}
