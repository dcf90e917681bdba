/*
 * Supplies the rows of the call-log detail list. Each entry in items is a type string that picks
 * which icon, label, number and send-SMS area a recycled row shows. The numbers and labels are not
 * held in items. They are read from the owning activity's contactList, detailMap and deptPath, so
 * the activity must fill these before the list is drawn. When a row's send-SMS tag is not empty,
 * getView attaches a click listener chosen by the mobile-number check, plus a touch listener that
 * highlights the pressed area.
 */
package com.welnelio.pim;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnelio.exchange2.R;
import com.welnelio.util.CommonUtils;
import com.welnelio.util.ContactUtils;

import java.util.List;
import java.util.Map;

class CallLogDetailAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Holds String type keys. getView casts each entry to String, so an element of another type
	 * throws inside the try, and the view is returned as it was passed in.
	 */
	private List items;
	private LayoutInflater inflater;
	/**
	 * Gives access to theme colors, resources and the data maps. The per-row listeners created in
	 * getView also read it through this adapter.
	 */
	final CallLogDetailActivity activity;

	// 构造函数，参数一般有两种，要么传递一个List集合一个Context，要么传递一个Cursor一个Context
	public CallLogDetailAdapter(CallLogDetailActivity activity,Context context,
			List items) {
		super();
		this.activity=activity;
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		// 总共的行数
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// 当前条目
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow list order rather than any stored record.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		View layout = view;
		try {
			String type = (String) items.get(position);
			CallLogItemHolder itemHolder;
			// Child views are looked up only when a new row is inflated. A recycled row reuses the
			// holder kept in its tag, which saves a findViewById pass on every bind.
			if (layout == null) {
				itemHolder = new CallLogItemHolder(activity);

				inflater = LayoutInflater.from(context);
				layout = inflater.inflate(R.layout.calllogdetail_item,
						null);
	
				itemHolder.iconView = (ImageView) layout
						.findViewById(R.id.calllogdetail_ico);
				itemHolder.operateView = (TextView) layout
						.findViewById(R.id.calllogdetail_operate);
				itemHolder.numberView = (TextView) layout
						.findViewById(R.id.calllogdetail_number);
				itemHolder.deptView = (TextView) layout
						.findViewById(R.id.calllogdetail_deptstruct);
	
				itemHolder.dividerLayout = (LinearLayout) layout
						.findViewById(R.id.calllogdetail_divider_layout);
				itemHolder.sendSmsLayout = (LinearLayout) layout
						.findViewById(R.id.calllogdetail_sendsms_layout);
	
				layout.setTag(itemHolder); // 设置界面对象，用于该视图重用
			} else { 
				itemHolder = (CallLogItemHolder) layout.getTag();
			}
	
			// Colors are reapplied on every bind, so a recycled row also picks up the current
			// theme colors.
			itemHolder.operateView.setTextColor(this.activity.settingsManager
					.getThemeColors().getListBigTextColor());
			itemHolder.numberView.setTextColor(this.activity.settingsManager
					.getThemeColors().getListSmallTextColor());
			itemHolder.deptView.setTextColor(this.activity.settingsManager
					.getThemeColors().getListSmallTextColor());
	
			// Each branch sets the visibility of every child view and the send-SMS tag, because a
			// recycled row may still carry another type's state. For exchangecall, the same
			// position also indexes contactList, so contactList entries must line up with items
			// positions.
			if (type.equals("exchangecall")) {
				itemHolder.iconView.setImageDrawable(this.activity.getResources()
						.getDrawable(R.drawable.ic_dial_call));
				itemHolder.iconView.setVisibility(View.VISIBLE);
				// The stored phoneType is turned into a readable label by contactsDao before it is
				// shown.
				itemHolder.operateView.setText(this.activity.contactsDao
						.getPhoneTypeLabel(((String) ((Map) this.activity.contactList.get(position))
								.get("phoneType")).toString()));
				itemHolder.operateView.setVisibility(View.VISIBLE);
				itemHolder.numberView
						.setText((CharSequence) ((Map) this.activity.contactList.get(position))
								.get("phoneNo"));
				itemHolder.numberView.setVisibility(View.VISIBLE);
				itemHolder.deptView.setVisibility(View.GONE);
				itemHolder.dividerLayout.setVisibility(View.VISIBLE);
				itemHolder.sendSmsLayout.setVisibility(View.VISIBLE);
				// The tag carries the number that the send-SMS listeners read back through
				// view.getTag().
				itemHolder.sendSmsLayout.setTag(((Map) this.activity.contactList
						.get(position)).get("phoneNo"));
			} else if (type.equals("exchangeemail")) {
				itemHolder.iconView.setImageDrawable(this.activity.getResources()
						.getDrawable(R.drawable.ic_dial_email));
				itemHolder.iconView.setVisibility(View.VISIBLE);
				itemHolder.operateView.setText(ContactUtils
						.getEmailLabel(4));
				itemHolder.operateView.setVisibility(View.VISIBLE);
				itemHolder.numberView
						.setText((CharSequence) ((Map) this.activity.contactList.get(position))
								.get("email"));
				itemHolder.numberView.setVisibility(View.VISIBLE);
				itemHolder.deptView.setVisibility(View.GONE);
				itemHolder.dividerLayout.setVisibility(View.GONE);
				itemHolder.sendSmsLayout.setVisibility(View.GONE);
				// An empty tag marks a row with no SMS action, and the check below then skips
				// listener setup.
				itemHolder.sendSmsLayout.setTag("");
			} else if (type.equals("normalcall")) {
				itemHolder.iconView.setImageDrawable(this.activity.getResources()
						.getDrawable(R.drawable.ic_dial_call));
				itemHolder.iconView.setVisibility(View.VISIBLE);
				itemHolder.operateView.setText(this.activity
						.getString(R.string.calllog_call_text));
				itemHolder.operateView.setVisibility(View.VISIBLE);
				// A normalcall row ignores position and always shows detailMap's clNumber. The
				// same number goes into the send-SMS tag.
				itemHolder.numberView.setText(this.activity.detailMap.get("clNumber")
						.toString());
				itemHolder.numberView.setVisibility(View.VISIBLE);
				itemHolder.deptView.setVisibility(View.GONE);
				itemHolder.dividerLayout.setVisibility(View.VISIBLE);
				itemHolder.sendSmsLayout.setVisibility(View.VISIBLE);
				itemHolder.sendSmsLayout.setTag(this.activity.detailMap.get("clNumber")
						.toString());
			} else if (type.equals("recovery")) {
				itemHolder.iconView.setImageDrawable(this.activity.getResources()
						.getDrawable(R.drawable.ic_more_recovery));
				itemHolder.iconView.setVisibility(View.VISIBLE);
				itemHolder.operateView.setText(this.activity
						.getString(R.string.calllog_recovery_text));
				itemHolder.operateView.setVisibility(View.VISIBLE);
				itemHolder.numberView.setVisibility(View.GONE);
				itemHolder.deptView.setVisibility(View.GONE);
				itemHolder.dividerLayout.setVisibility(View.GONE);
				itemHolder.sendSmsLayout.setVisibility(View.GONE);
				itemHolder.sendSmsLayout.setTag("");
			} else if (type.equals("delcalllog")) {
				itemHolder.iconView.setImageDrawable(this.activity.getResources()
						.getDrawable(R.drawable.ic_delete));
				itemHolder.iconView.setVisibility(View.VISIBLE);
				itemHolder.operateView.setText(this.activity
						.getString(R.string.calllog_delcalllog_text));
				itemHolder.operateView.setVisibility(View.VISIBLE);
				itemHolder.numberView.setVisibility(View.GONE);
				itemHolder.deptView.setVisibility(View.GONE);
				itemHolder.dividerLayout.setVisibility(View.GONE);
				itemHolder.sendSmsLayout.setVisibility(View.GONE);
				itemHolder.sendSmsLayout.setTag("");
			} else if (type.equals("deptstruct")) {
				// A deptstruct row shows only the department path text; every other child is
				// hidden.
				itemHolder.iconView.setVisibility(View.GONE);
				itemHolder.operateView.setVisibility(View.GONE);
				itemHolder.numberView.setVisibility(View.GONE);
				itemHolder.deptView.setText(this.activity.deptPath);
				itemHolder.deptView.setVisibility(View.VISIBLE);
				itemHolder.dividerLayout.setVisibility(View.GONE);
				itemHolder.sendSmsLayout.setVisibility(View.GONE);
				itemHolder.sendSmsLayout.setTag("");
			}
	
			if (!itemHolder.sendSmsLayout.getTag().toString().equals("")) {
				// The SMS icon is looked up on each bind because the holder does not keep it.
				ImageView sendSmsTV = (ImageView) layout
						.findViewById(R.id.calllogdetail_sendsms);
				// A number failing CommonUtils.isValidMobile gets the gray icon and a listener
				// that ignores clicks. A passing number gets the normal icon and
				// SendSmsClickListener2, which opens a chat.
				if (!CommonUtils
						.isValidMobile(itemHolder.sendSmsLayout.getTag().toString())) {
					sendSmsTV.setImageResource(R.drawable.ic_contacts_sms_gray);
					// 点击事件
					itemHolder.sendSmsLayout
							.setOnClickListener(new NoopSmsClickListener(
									this));
				} else {
					sendSmsTV.setImageResource(R.drawable.ic_contacts_sms);
					// 点击事件
					itemHolder.sendSmsLayout
							.setOnClickListener(new SendSmsClickListener2(
									this));
				}
				// The touch listener returns false, so the click listener set above still receives
				// the tap.
				itemHolder.sendSmsLayout
						.setOnTouchListener(new ItemTouchHighlightListener(this));
			}
		} catch (Exception e) {
			// Any failure while binding is printed, and the row is returned possibly only partly
			// bound.
			e.printStackTrace();
		}
		return layout;
	}
}
