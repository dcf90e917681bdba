/*
 * Fetches the plugin list XML from plugListUrl in the background, parses it into PluginInfo
 * entries and marks the entries whose package is installed. It then shows the result in the
 * adapter and closes the progress dialog. An entry changes only when its package is installed and
 * its listed version code is positive. Such an entry becomes updatable, takes the installed app's
 * icon, and gets sort order 1 when the installed version is older or 3 otherwise. The parsed list
 * reaches the adapter through the xmlHandler field, which applyUpdates reads.
 */
package com.welnelio.other;

import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.welnelio.exchange2.sync.ExchangeXmlBuilder;
import com.welnelio.util.PluginInfo;
import com.welnelio.util.PluginXmlHandler;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;

import org.xml.sax.SAXException;

/**
 * 检查插件是否升级
 * 
 */
class PlugUpdateCheckTask extends AsyncTask {
	final PlugManagerActivity activity;
	private PluginXmlHandler xmlHandler;
	private List installed;

	PlugUpdateCheckTask(final PlugManagerActivity activity) {
		super();
		this.activity = activity;
	}

	protected Boolean parseUpdates(String... args) {
		this.installed = this.activity.plugScanner.getInstalledPlugins();
		String str = ExchangeXmlBuilder
				.httpGet(this.activity.plugListUrl);
		if (!TextUtils.isEmpty(str)) {
			try {
				// packageMap, keyed by package name, is stored on the activity before parsing, so
				// it is replaced even when parsing later fails.
				this.activity.packageMap = this.activity
						.mapByPackageName(this.installed);
				SAXParser parser = this.activity.saxParserFactory
						.newSAXParser();
				this.xmlHandler = new PluginXmlHandler();
				parser.parse(new ByteArrayInputStream(str.getBytes()),
						this.xmlHandler);
				if ((this.xmlHandler.getPlugins() == null)
						|| (this.activity.packageMap == null)) {
					return null;
				}
				List list = this.xmlHandler.getPlugins();
				for (int i = 0; i < list.size(); i++) {
					PluginInfo entity = (PluginInfo) list.get(i);
					PackageInfo plug = (PackageInfo) this.activity.packageMap
							.get(entity.getName());
					if (plug == null) {
						continue;
					}
					Integer versionCode = plug.versionCode;
					// Entries with a version code of zero or less stay as the XML gave them. With
					// installed version 5, a listed version of 7 gives 1, while a listed 5 or 4
					// gives 3.
					if (entity.getVersionCode() <= 0) {
						continue;
					}
					// 本地版本较旧则可升级(1)，否则为已安装(3)
					entity
							.setSortOrder((versionCode.intValue() < entity
									.getVersionCode()) ? 1 : 3);
					entity.setUpdatable(true);
					entity.setIcon(this.activity.getPackageManager()
							.getApplicationIcon(plug.applicationInfo));
					list.set(i, entity);
				}
				this.xmlHandler.setPlugins(list);
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Null is returned on every path. applyUpdates decides what to show from xmlHandler, which
		// stays null when the download returned nothing.
		return null;
	}

	protected void applyUpdates(Boolean result) {
		super.onPostExecute(result);
		if (this.activity.progressDialog.isShowing()) {
			this.activity.progressDialog.dismiss();
		}
		if ((this.xmlHandler == null)
				|| (this.xmlHandler.getPlugins() == null)) {
			return;
		}
		this.activity.plugAdapter
				.setPlugs(this.xmlHandler.getPlugins());
		this.activity.plugAdapter.notifyDataSetChanged();
	}

	@Override
	protected Object doInBackground(Object... params) {
		return parseUpdates((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		applyUpdates((Boolean) result);
	}
}
