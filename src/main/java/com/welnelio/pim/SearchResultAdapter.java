/*
 * Shows Dial2Activity's search results, each a SyncState that the activity's loader resolves to a
 * SortableName, and highlights the typed keyword in red with Html font tags. DialHandler's refresh
 * case sets both the items and the keyword before calling notifyDataSetChanged. Rows reuse a
 * SearchResultHolder stored in the view tag.
 */
package com.welnelio.pim;

import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnelio.exchange2.R;
import com.welnelio.pim.model.SortableName;
import com.welnelio.pim.model.SyncState;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchResultAdapter extends BaseAdapter {
	protected SearchResultAdapter(Dial2Activity dialActivity) {
		// An empty keyword and an empty list let the adapter be attached before the first search.
		this.keyword = "";
		this.items = new ArrayList();
		this.activity = dialActivity;
	}

	/**
	 * The list is kept by reference and null is not replaced, so callers must pass a list because
	 * getCount calls size() on it directly.
	 */
	void setItems(List list) {
		this.items = list;
	}

	void setKeyword(String str) {
		this.keyword = str;
	}

	public SyncState getSearchItem(int position) {
		return (SyncState) this.items.get(position);
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return getSearchItem(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SearchResultHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.dial2_search_item, null);

			holder = new SearchResultHolder(this);
			holder.faceView = (ImageView) convertView.findViewById(R.id.face);
			holder.nameView = (TextView) convertView.findViewById(R.id.name);
			holder.numberView = (TextView) convertView
					.findViewById(R.id.number);

			convertView.setTag(holder);
		} else {
			holder = (SearchResultHolder) convertView.getTag();
		}

		SyncState item = (SyncState) this.items.get(position);
		SortableName name = activity.loader.getEntry(item);

		// Mode 1 uses the call-log icon. Mode 3 picks an ex icon by sort rank, where 0 gives the
		// man icon and anything else the woman icon. Every other mode uses the phone icon.
		switch (name.getMode()) {
		case 1:
			holder.faceView.setImageDrawable(activity.settingsManager.getThemeDrawables().getCallLogIcon());
			break;
		case 3:
			if (name.getSortRank() == 0) {
				holder.faceView.setImageDrawable(activity.settingsManager.getThemeDrawables().getManExIcon());
			} else {
				holder.faceView.setImageDrawable(activity.settingsManager.getThemeDrawables().getWomanExIcon());
			}
			break;
		default:
			holder.faceView.setImageDrawable(activity.settingsManager.getThemeDrawables().getPhoneIcon());
		}

		// 高亮匹配部分，关键字按原文匹配
		String strShow = name.getName();
		// For dirty items, the name's first keyword.length() characters are taken as the match and
		// their first occurrence is wrapped in a red font tag; for example name abcd with keyword
		// ab shows ab in red followed by cd. quote and quoteReplacement keep regex characters in
		// the text literal.
		if (item.isDirty()) {
			String key = strShow.substring(0, this.keyword.length());
			strShow = strShow.replaceFirst(Pattern.quote(key),
					Matcher.quoteReplacement("<font color=\"#ff0000\">"
							+ key + "</font>"));
		}

		String pinyShow = name.getPinyin();
		// The pinyin line highlights the first literal occurrence of the keyword itself; with an
		// empty keyword the line is shown unchanged.
		if (!TextUtils.isEmpty(this.keyword)) {
			pinyShow = pinyShow.replaceFirst(Pattern.quote(this.keyword),
					Matcher.quoteReplacement("<font color=\"#ff0000\">" + this.keyword + "</font>"));
		}

		// A row with a name shows the highlighted name above the pinyin line; without a name the
		// pinyin becomes the title and the second line is cleared and hidden.
		if (!TextUtils.isEmpty(name.getName())) {
			holder.nameView.setText((Html.fromHtml(strShow)));
			holder.numberView.setText(Html.fromHtml(pinyShow));
			holder.numberView.setVisibility(View.VISIBLE);
		} else {
			holder.nameView.setText(Html.fromHtml(pinyShow));
			holder.numberView.setText("");
			holder.numberView.setVisibility(View.GONE);
		}
		return convertView;
	}

	private List items;
	private String keyword;
	final Dial2Activity activity;
}
