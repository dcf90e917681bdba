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

/**
 * Lists one WildcardMatch per row: the text with placeholders filled in as HTML, the matched text,
 * and a delete button.
 */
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
		BulkSmsViewHolder bSVH = null;
		try {
			wildcardMatch = (WildcardMatch) items.get(position);
			if (convertView == null) {
				bSVH = new BulkSmsViewHolder(activity);
				inflater = LayoutInflater.from(context);
				view = inflater.inflate(R.layout.bulksms_wildcardslist_item, null);
				// The holder field names do not follow the layout: nameView shows the content and
				// numberView shows the name.
				bSVH.nameView = (TextView) view
						.findViewById(R.id.bulksms_wildcardslist_item_content);
				bSVH.numberView = (TextView) view
						.findViewById(R.id.bulksms_wildcardslist_item_name);
				// sendButton is bound to the row's delete button.
				bSVH.sendButton = (Button) view
						.findViewById(R.id.bulksms_wildcardslist_item_btn_del);
				view.setTag(bSVH);
			} else {
				bSVH = (BulkSmsViewHolder) view.getTag();
			}
			// Rewritten on every bind because holders are reused. WildcardsDeleteListener reads
			// it.
			bSVH.position = position;
			bSVH.nameView.setTextColor(activity.settingsManager.getThemeColors().getListBigTextColor());
			// Html.fromHtml renders the red font tags that TemplateFiller puts around filled-in
			// values.
			bSVH.nameView.setText(Html.fromHtml(wildcardMatch.getReplacedText()));
			bSVH.numberView.setTextColor(activity.settingsManager.getThemeColors().getListBigTextColor());
			bSVH.numberView.setText(wildcardMatch.getMatchedText());
			bSVH.sendButton.setTag(bSVH);
			bSVH.sendButton.setOnClickListener(new WildcardsDeleteListener(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

}
