/*
 * Opens the main activity of the tapped plugin, found by package name. When the activity has an
 * exchange model whose fax value is not empty, the model's pinyin and company values are passed as
 * the account and pwd extras.
 */
package com.welnelio.other;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.List;

/**
 * 插件界面的列表事件
 * 
 */
class PlugItemClickListener implements AdapterView.OnItemClickListener {
	final PlugActivity activity;
	private final List plugs;

	PlugItemClickListener(final PlugActivity activity, final List plugs) {
		this.activity = activity;
		this.plugs = plugs;
	}

	@Override
	public void onItemClick(AdapterView parent, View v, int position,
			long id) {
		PlugListItem pli = (PlugListItem) plugs.get(position);
		Intent intent = new Intent();
		intent.setComponent(activity.plugScanner.findMainActivity(pli
				.getPackageName()));
		if (activity.exchangeModel != null
				&& !activity.exchangeModel.getFax().equals("")) {
			intent.putExtra("account", activity.exchangeModel.getPinyin());
			intent.putExtra("pwd", activity.exchangeModel
					.getCompany());
		}
		activity.startActivity(intent);
	}
}
