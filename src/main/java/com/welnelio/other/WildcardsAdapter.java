/*
 * Lists wildcard matches: each WildcardMatch row shows its replaced text rendered from HTML, its
 * matched text, and a delete button. Rows follow the holder pattern: a BulkSmsViewHolder is kept
 * as the view tag and is also set as the button's tag, so WildcardsDeleteListener can read the
 * stored position.
 */
package com.welnelio.other;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.welnelio.exchange2.R;
import com.welnelio.exchange2.model.WildcardMatch;

import java.util.List;

class WildcardsAdapter extends BaseAdapter {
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
	public WildcardsAdapter(BulkSmsActivity bulksmsactivity, Context context, List items) {
		super();
		activity = bulksmsactivity;
		this.context = context;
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
		WildcardMatch wildcardMatch = null;
		BulkSmsViewHolder holder = null;
		try {
			wildcardMatch = (WildcardMatch) items.get(position);
			// Inflation and view lookup happen only for new rows; recycled rows take the holder
			// from their tag.
			if (convertView == null) {
				holder = new BulkSmsViewHolder(activity);
				inflater = LayoutInflater.from(context);
				view = inflater.inflate(R.layout.bulksms_wildcardslist_item, null);
				holder.nameView = (TextView) view
						.findViewById(R.id.bulksms_wildcardslist_item_content);
				holder.numberView = (TextView) view
						.findViewById(R.id.bulksms_wildcardslist_item_name);
				holder.sendButton = (Button) view
						.findViewById(R.id.bulksms_wildcardslist_item_btn_del);
				view.setTag(holder);
			} else {
				holder = (BulkSmsViewHolder) view.getTag();
			}
			// Refreshed on every bind because a reused row may now hold a different match.
			holder.position = position;
			holder.nameView.setTextColor(activity.settingsManager.getThemeColors().getListBigTextColor());
			// Html.fromHtml renders markup in the replaced text, such as font color tags, as
			// styled text; the matched text below is shown as is.
			holder.nameView.setText(Html.fromHtml(wildcardMatch.getReplacedText()));
			holder.numberView.setTextColor(activity.settingsManager.getThemeColors().getListBigTextColor());
			holder.numberView.setText(wildcardMatch.getMatchedText());
			holder.sendButton.setTag(holder);
			holder.sendButton.setOnClickListener(new WildcardsDeleteListener(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

}
