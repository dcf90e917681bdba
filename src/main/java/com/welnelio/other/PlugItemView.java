/*
 * Inflates one plugin manager row layout into itself and keeps references to its icon, texts,
 * action and uninstall buttons and progress views. The adapter, the download task and the icon
 * callback update these views directly.
 */
package com.welnelio.other;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welnelio.exchange2.R;

/**
 * 插件管理列表中，每个Item的视图
 * 
 */
public class PlugItemView extends LinearLayout {
	final PlugManagerActivity activity;
	ImageView icon;
	TextView name;
	TextView description;
	TextView version;
	Button commonButton;
	Button uninstallButton;
	ProgressBar progressBar;
	TextView progressText;
	LinearLayout progressLayout;

	public PlugItemView(final PlugManagerActivity activity,
			Context context, LayoutInflater inflater, int itemResourceId) {
		// The layout is inflated with this view as parent, so the findViewById lookups below
		// search only this row. If the layout lacks one of those ids, the matching field is left
		// null.
		super(context);
		this.activity = activity;
		// 設置插件管理列表ListViewItem的布局文件
		inflater.inflate(itemResourceId, this);
		// 图标
		icon = (ImageView) findViewById(R.id.plug_list_item_header_image);
		// 名称
		name = (TextView) findViewById(R.id.plug_list_item_app_name);
		// 描述
		description = (TextView) findViewById(R.id.plug_list_item_desc);
		// 版本号
		version = (TextView) findViewById(R.id.plug_list_item_version);
		// 操作按钮
		commonButton = (Button) findViewById(R.id.plug_list_item_common);
		// 卸载按钮
		uninstallButton = (Button) findViewById(R.id.plug_list_item_uninstall);
		// 进度条
		progressBar = (ProgressBar) findViewById(R.id.plug_list_item_progress_bar);
		// 进度文字
		progressText = (TextView) findViewById(R.id.plug_list_item_progress_text);
		// 进度布局文件
		progressLayout = (LinearLayout) findViewById(R.id.plug_list_item_progress_layout);
	}
}
