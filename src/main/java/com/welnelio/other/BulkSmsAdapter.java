/*
 * Turns each ContactKey in the bound list into a row with an icon, a name line, a number line and
 * a delete button. getView inflates a row once, caches its views in a BulkSmsViewHolder2 stored as
 * the view tag, and rebinds that holder when the row is reused. The delete button gets the same
 * holder as its tag, so BulkSmsDeleteListener can read the row's current position when it is
 * clicked.
 */
package com.welnelio.other;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnelio.exchange2.R;
import com.welnelio.exchange2.model.ContactKey;

import java.util.List;

class BulkSmsAdapter extends BaseAdapter {
	/** 上下文 */
	private Context context;
	/** 列表填充器 */
	private LayoutInflater inflater;
	/** 绑定的数据 */
	private List items;
	final BulkSmsActivity activity;

	/**
	 * 构造方法
	 * @param bulksmsactivity 所属的群发短信界面
	 * @param context 上下文
	 * @param items 关联数据
	 */
	public BulkSmsAdapter(BulkSmsActivity bulksmsactivity, Context context, List items) {
		super();
		activity = bulksmsactivity;
		this.context = context;
		// The list is kept by reference, so callers change it in place and then call
		// notifyDataSetChanged for the rows to follow.
		this.items = items;
	}

	/** 获得数据数目 */
	public int getCount() {
		return items.size();
	}

	/** 获得特定数据 */
	public Object getItem(int position) {
		return items.get(position);
	}

	/** 获得特定数据id */
	public long getItemId(int position) {
		return position;
	}

	/** 获得特定数据显示视图 */
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ContactKey contactkey = null;
		BulkSmsViewHolder2 holder = null;
		try {
			contactkey = (ContactKey) items.get(position);
			// Only a new row is inflated and searched for its views; a recycled row reuses the
			// holder kept in its tag.
			if (convertView == null) {
				holder = new BulkSmsViewHolder2(activity);
				inflater = LayoutInflater.from(context);
				view = inflater.inflate(R.layout.bulksms_item, null);
				holder.icon = (ImageView) view
						.findViewById(R.id.bulksms_item_ico);
				holder.nameView = (TextView) view
						.findViewById(R.id.bulksms_item_name);
				holder.numberView = (TextView) view
						.findViewById(R.id.bulksms_item_number);
				holder.deleteButton = (Button) view
						.findViewById(R.id.bulksms_item_btn_del);
				view.setTag(holder);
			} else {
				holder = (BulkSmsViewHolder2) view.getTag();
			}
			// Position is rewritten on every bind because a recycled row may now show another
			// item, and the delete listener indexes with it.
			holder.position = position;
			holder.nameView.setTextColor(activity.settingsManager.getThemeColors().getListBigTextColor());
			holder.numberView.setTextColor(activity.settingsManager.getThemeColors().getListSmallTextColor());
			holder.icon.setImageDrawable(activity.settingsManager.getThemeDrawables().getPhoneIcon());
			// A contact with an empty name shows its phone in the name slot, and the number line
			// is set to GONE so it takes no space.
			if (!contactkey.getName().equals("")) {
				holder.nameView.setText(contactkey.getName());
				holder.numberView.setText(contactkey.getPhone());
				holder.numberView.setVisibility(View.VISIBLE);
			} else {
				holder.nameView.setText(contactkey.getPhone());
				holder.numberView.setVisibility(View.GONE);
			}
			holder.deleteButton.setTag(holder);
			holder.deleteButton.setOnClickListener(new BulkSmsDeleteListener(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

}
