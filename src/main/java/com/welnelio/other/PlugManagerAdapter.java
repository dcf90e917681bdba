/*
 * Feeds the plugin manager list and starts plugin downloads. getView fills a PlugItemView from a
 * PluginInfo and wires its buttons. The main button's text follows the sort order: 1 update, 2
 * install, 3 open, anything else download. The uninstall button shows only for updatable plugins,
 * and the progress area shows while installed is true, reading progress and text from priority and
 * source. startDownload checks the URL and storage, creates the download folder and runs a
 * PlugDownloadTask, which writes its progress back into the list held here.
 */
package com.welnelio.other;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.welnelio.exchange2.R;
import com.welnelio.util.CommonUtils;
import com.welnelio.util.PluginInfo;
import com.welnelio.util.SdCardFiles;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

/**
 * 插件管理的数据适配器
 * 
 */
class PlugManagerAdapter extends BaseAdapter {
	final PlugManagerActivity activity;
	/** 当前Activity实例 */
	private Context context;
	/** 列表项样式 */
	private int itemLayout;
	/** 插件管理数据列表 */
	private List plugs;
	/** 布局加载器 */
	private LayoutInflater inflater;

	public PlugManagerAdapter(final PlugManagerActivity activity,
			Context context, int textViewResourceId, List plugs) {
		super();
		this.activity = activity;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.itemLayout = textViewResourceId;
		this.plugs = plugs;
	}

	/**
	 * Returns null when no list is set. An out-of-range position still throws from the list.
	 */
	public PluginInfo getPlug(int position) {
		return plugs != null ? (PluginInfo) plugs.get(position) : null;
	}

	public List getPlugs() {
		return this.plugs;
	}

	public void startDownload(final PlugItemView itemView,
			final PluginInfo plug, int position) {
		try {
			// An empty or null download URL stops here with a toast. A malformed URL throws
			// MalformedURLException, which is caught below and shows the same message.
			if (TextUtils.isEmpty(plug.getDownloadUrl())) {
				CommonUtils.showToast(activity,
						activity.getString(R.string.not_download_url));
			} else {
				URL url = new URL(plug.getDownloadUrl());
				// 获取SD卡路径
				String rootPath = activity.plugUpdater.getRootPath();
				if (rootPath == null) {
					// 没有SD卡
					CommonUtils.showToast(activity,
							activity.getString(R.string.not_sdcard));
					return;
				}

				// 创建存放下载文件的文件夹
				File downloadDir = new File(rootPath + "download");
				// The folder is used if it exists or if makeDir reports RESULT_OK. A root of R/
				// gives the folder R/download and the file R/download/ followed by the plugin's
				// file name.
				if (downloadDir.exists()
						|| (activity.plugUpdater
								.makeDir(downloadDir) == SdCardFiles.RESULT_OK)) {
					String localPath = downloadDir + "/" + plug.getFileName();
					File file = new File(localPath);
					// A fresh task is built for each download and filled through its setters
					// before execute, because its pre-execute step reads the item view, plugin and
					// position. It is also added to the activity's plugItems.
					PlugDownloadTask task = new PlugDownloadTask(activity);
					task.setItemView(itemView);
					task.setFile(file);
					task.setUrl(url);
					task.setPosition(position);
					task.setPlug(plug);
					activity.plugItems.add(task);
					task.execute(new String[0]);
				} else {
					// 文件夹创建失败
					CommonUtils.showToast(activity,
							activity.getString(R.string.create_file_failure));
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			CommonUtils.showToast(activity,
					activity.getString(R.string.not_download_url));
		} catch (Exception e) {
			e.printStackTrace();
			CommonUtils.showToast(activity,
					activity.getString(R.string.create_file_failure));
		}
	}

	public void setPlugs(List plugs) {
		this.plugs = plugs;
	}

	@Override
	public int getCount() {
		return this.plugs != null ? this.plugs.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return getPlug(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		PlugItemView rowView;
		if (convertView == null) {
			rowView = new PlugItemView(activity, context, inflater,
					itemLayout);
		} else {
			rowView = (PlugItemView) convertView;
		}

		// Every widget is reset to its default before the state is applied, because a recycled row
		// may still carry the previous plugin's button text, progress or icon.
		final PluginInfo plug = (PluginInfo) plugs.get(position);
		rowView.icon.setImageResource(R.drawable.ic_more_extend);
		rowView.name.setText(plug.getAppName());
		rowView.description.setText(plug.getDescription());
		rowView.version.setText(plug.getVersion());
		rowView.uninstallButton.setVisibility(View.GONE);
		rowView.commonButton.setText(R.string.plug_manager_dl);
		rowView.progressLayout.setVisibility(View.GONE);
		rowView.icon.setImageResource(R.drawable.ic_more_extend);
		rowView.progressBar.setProgress(0);
		rowView.progressText.setText("");

		// 按状态设置按钮文字
		switch (plug.getSortOrder()) {
		// 可升级
		case 1:
			rowView.commonButton.setText(R.string.plug_manager_update);
			break;
		// 已下载，待安装
		case 2:
			rowView.commonButton.setText(R.string.plug_manager_install);
			break;
		// 已安装
		case 3:
			rowView.commonButton.setText(R.string.plug_manager_open);
			break;
		// 尚未安装
		default:
			rowView.commonButton.setText(R.string.plug_manager_dl);
			break;
		}

		// 是否需要显示卸载按钮
		if (plug.isUpdatable()) {
			rowView.uninstallButton.setVisibility(View.VISIBLE);
		}

		// installed becomes true when a download starts and false only if it fails, so the
		// progress area shows while downloading and stays at full progress after success.
		if (plug.isInstalled()) {
			rowView.progressLayout.setVisibility(View.VISIBLE);
			rowView.progressBar.setProgress(plug.getPriority());
			rowView.progressText.setText(plug.getSource());
		}

		// New listeners are attached on every call so that they hold this row's current plugin and
		// position.
		rowView.commonButton.setOnClickListener(new PlugActionClickListener(
				this, plug, rowView, position));
		rowView.uninstallButton
				.setOnClickListener(new PlugUninstallClickListener(this, plug));
		// An updatable plugin with a local icon uses that icon. Otherwise a header image URL, if
		// present, is loaded asynchronously into this row, and the placeholder remains when
		// neither exists.
		if (plug.isUpdatable() && (plug.getIcon() != null)) {
			rowView.icon.setImageDrawable(plug.getIcon());
		} else if (!TextUtils.isEmpty(plug.getHeaderImage())) {
			activity.imageLoader.loadImage(plug.getHeaderImage(),
					new IconLoadCallback(this, rowView));
		}
		return rowView;
	}
}
