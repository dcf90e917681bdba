/*
 * Binds a contact's detail rows, where each item is a map and a row's role depends on how far it
 * is from the end of the list. The last row shows the department structure when its item has one.
 * The last two rows may show an email. Every other row shows a phone number with its type label,
 * theme colours, a touch highlight and an SMS action, which is enabled only for valid mobile
 * numbers. Views are recycled, so each branch sets the visibility of all five child views.
 */
package com.welnelio.exchange2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnelio.util.CommonUtils;
import com.welnelio.util.ContactUtils;
import com.welnelio.util.ItemListAdapter;

import java.util.List;
import java.util.Map;

class ContactsAdapter extends ItemListAdapter {
    final ContactsDetailsActivity activity;

    public ContactsAdapter(ContactsDetailsActivity contactsDetailsActivity, Context context,
                                 List items, int layoutId) {
        super(context, items, layoutId);
        this.activity = contactsDetailsActivity;
    }


    @Override
    public View getView(int position, View convertView,
                        ViewGroup parent) {
        // Inflates only when no recycled view is passed in; a reused row keeps the listeners and
        // colours from its previous use until a branch below replaces them.
        if (convertView == null) {
            convertView = getInflater().inflate(getLayoutId(), null);
        }
        TextView typeView = (TextView) convertView
                .findViewById(R.id.exchange_contacts_details_listview_item_text_type);
        TextView phoneView = (TextView) convertView
                .findViewById(R.id.exchange_contacts_details_listview_item_text_phoneno);
        LinearLayout smsLayout = (LinearLayout) convertView
                .findViewById(R.id.exchange_contacts_details_listview_item_sms_layout);
        ImageView smsImageView = (ImageView) convertView
                .findViewById(R.id.exchange_contacts_details_listview_item_img_sms);
        TextView splitView = (TextView) convertView
                .findViewById(R.id.exchange_contacts_details_listview_item_img_split);
        ImageView callImageView = (ImageView) convertView
                .findViewById(R.id.exchange_contacts_details_listview_item_img_call);
        Object deptStruct = ((Map) this.getItems().get(position))
                .get("deptStruct");
        Object email = ((Map) this.getItems().get(position))
                .get("email");
        // The department branch applies only to the final row: with 4 items, only position 3
        // qualifies. An empty string counts as absent.
        if ((deptStruct != null && !deptStruct.equals(""))
                && (this.getCount() == position + 1)) {
            phoneView.setText(deptStruct.toString());
            smsLayout.setVisibility(View.GONE);
            smsImageView.setVisibility(View.GONE);
            splitView.setVisibility(View.GONE);
            callImageView.setVisibility(View.GONE);
            typeView.setVisibility(View.GONE);
        } else if ((email != null && !email.equals(""))
                && (this.getCount() == position + 2 || this.getCount() == position + 1)) {
            // Email rows are the last or second-to-last row: with 4 items, positions 2 and 3
            // qualify when the map has a non-empty email. The action views are made INVISIBLE
            // rather than GONE, so they still take up space in the row.
            typeView.setText(ContactUtils
                    .getEmailLabel(4));
            phoneView.setText(email.toString());
            smsLayout.setVisibility(View.INVISIBLE);
            smsImageView.setVisibility(View.INVISIBLE);
            splitView.setVisibility(View.INVISIBLE);
            callImageView.setVisibility(View.INVISIBLE);
            typeView.setVisibility(View.VISIBLE);
        } else {
            smsLayout.setVisibility(View.VISIBLE);
            smsImageView.setVisibility(View.VISIBLE);
            splitView.setVisibility(View.VISIBLE);
            callImageView.setVisibility(View.VISIBLE);
            typeView.setVisibility(View.VISIBLE);
            // Phone rows need both the phoneNo and phoneType keys; a missing key throws on
            // toString.
            String phone = ((Map) this.getItems().get(position))
                    .get("phoneNo")
                    .toString();
            String phoneTypeStr = ((Map) this
                    .getItems()
                    .get(position))
                    .get("phoneType")
                    .toString();
            // The type label is looked up from the stored type string through the activity's
            // contact DAO.
            typeView.setText(activity.contactDao
                    .getPhoneTypeLabel(phoneTypeStr));
            typeView.setTextColor(this.activity.settingsManager.getThemeColors().getListBigTextColor());
            phoneView.setText(phone);
            phoneView.setTextColor(this.activity.settingsManager.getThemeColors().getListSmallTextColor());
            // The background is reset to transparent because a recycled view may have been left
            // highlighted by the touch listener.
            smsLayout.setBackgroundColor(activity.getResources().getColor(android.R.color.transparent));
            smsLayout.setOnTouchListener(new ItemTouchHighlightListener(this));
            smsImageView.setImageResource(R.drawable.ic_contacts_sms);
            // Numbers that are not valid mobiles get a gray icon and a do-nothing click listener,
            // which replaces any SMS listener left on a recycled view.
            if (!CommonUtils.isValidMobile(phone)) {
                smsImageView.setImageResource(R.drawable.ic_contacts_sms_gray);
                smsLayout.setOnClickListener(new NoOpClickListener(this));
            } else {
                // The position is captured so that a later click reads the phone number at that
                // index.
                smsLayout.setOnClickListener(new SmsClickListener(this, position));
            }
        }
        return convertView;
    }
}
