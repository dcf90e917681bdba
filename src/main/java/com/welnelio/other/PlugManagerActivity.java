/*
 * Shows a plugin management list. onCreate creates the helpers the screen shares: SD card files,
 * plugin scanner, a Handler, an HTTP client, an async image loader bound to that Handler, a
 * progress dialog and a SAX parser factory. It then chooses the plugin list URL and attaches an
 * adapter that starts with no data. Every onResume starts a new PlugLoadTask that is given this
 * activity. onDestroy flags the downloader of each entry in plugItems as stopped. Most fields keep
 * package visibility, so same-package classes handed this activity can read them.
 */
package com.welnelio.other;

import android.app.ProgressDialog;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ListView;

import com.welnelio.base.ExchangeApp;
import com.welnelio.base.SimCheckActivity;
import com.welnelio.util.AsyncImageLoader;
import com.welnelio.util.HttpClient;
import com.welnelio.util.PluginInfo;
import com.welnelio.util.PluginScanner;
import com.welnelio.util.SdCardFiles;
import com.welnelio.control.Titlebar;
import com.welnelio.exchange2.R;
import com.welnelio.exchange2.dao.SystemDao;
import com.welnelio.exchange2.dao.SystemKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParserFactory;

public class PlugManagerActivity extends SimCheckActivity {

    private ListView listView;
    SdCardFiles plugUpdater;
    PluginScanner plugScanner;
    Handler handler;
    List plugItems;
    PlugManagerAdapter plugAdapter;
    HttpClient httpClient;
    AsyncImageLoader imageLoader;
    ProgressDialog progressDialog;
    Map packageMap;
    SAXParserFactory saxParserFactory;
    /**
     * Default list address; onCreate replaces it whenever a non-empty SystemKey.UpdateUrl is
     * stored.
     */
    String plugListUrl = "http://update.example/android/plug/exchange_plug_list.xml";
    
    /**
     * Keys each PackageInfo by packageName; if two share a name, HashMap.put keeps the later one.
     * A null list gives an empty map, and both return paths hand back the same new map.
     */
    protected Map mapByPackageName(List packages){
        Map map = new HashMap();
        if(null != packages){
            for(Iterator i = packages.iterator();i.hasNext();){
                PackageInfo app = (PackageInfo)i.next();
                map.put(app.packageName, app);
            }
            return map;
        }
        return map;
    }

    protected void setupTitlebar() {
        Titlebar titlebar = (Titlebar) findViewById(R.id.plug_manager_titlebar);
        titlebar.setBackOnClickListener(new PlugManagerFinishClickListener(this));
    }

    protected void setupList(ListView listView) {
        // The adapter is created with a null list, so it starts empty until data is supplied
        // later.
        plugAdapter = new PlugManagerAdapter(this, this, (R.layout.plugmanager_list_item), null);
        listView.setAdapter(plugAdapter);
        PlugManagerItemClickListener listener = new PlugManagerItemClickListener(this);
        listView.setOnItemClickListener(listener);
    }

    /**
     * Turns each PackageInfo into a PluginInfo. The package name becomes the name, the visible
     * label is used for both appName and description, sortOrder is fixed at 3, and every entry is
     * marked updatable. A null input gives an empty list.
     */
    protected List buildAppList(List appList) {

        List plugins = new ArrayList();
        List<PackageInfo> myApps = null;

        myApps = appList;
        
        if (null != myApps) {
            for (Iterator iterator = myApps.iterator(); iterator.hasNext();) {
                PackageInfo contact = (PackageInfo) iterator.next();
                // An exception for one package is printed and only that package is skipped; the
                // loop goes on with the rest.
                try {
                    String pkgName = contact.packageName;
                    Drawable icon = getPackageManager().getApplicationIcon(
                            contact.applicationInfo);
                    String name = getPackageManager().getApplicationLabel(
                            contact.applicationInfo).toString();
                    String version = contact.versionName;
                    PluginInfo plugin = new PluginInfo();
                    plugin.setName(pkgName);
                    plugin.setAppName(name);
                    plugin.setIcon(icon);
                    plugin.setDescription(name);
                    plugin.setVersion(version);
                    plugin.setVersionCode(contact.versionCode);
                    plugin.setSortOrder(3);
                    plugin.setUpdatable(true);
                    plugins.add(plugin);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return plugins;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plugmanager);

        plugUpdater = new SdCardFiles();
        plugScanner = new PluginScanner(this);
        handler = new Handler();
        plugItems = new ArrayList();
        httpClient = new HttpClient(this);
        imageLoader = new AsyncImageLoader(handler);
        progressDialog = new ProgressDialog(this);
        saxParserFactory = SAXParserFactory.newInstance();
        
        SystemDao systemDao = new SystemDao(ExchangeApp.getInstance().getDatabase());
        // For a stored base value U, the list URL becomes U + "/plug/exchange_plug_list.xml"; a
        // null or empty value keeps the default.
        String updateUrl = systemDao.getValue(SystemKey.UpdateUrl);
        if(!TextUtils.isEmpty(updateUrl)){
        	plugListUrl = updateUrl + "/plug/exchange_plug_list.xml";
        }
        listView = (ListView) findViewById(R.id.plug_manager_list_view);

        setupTitlebar();
        setupList(listView);
        
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each entry is cast to PlugDownloadTask and its downloader is told to stop, so downloads
        // are halted once the screen is gone.
        if(plugItems != null && plugItems.size() > 0){
            Iterator i = plugItems.iterator();
            while(i.hasNext() ){
                PlugDownloadTask plugItem = (PlugDownloadTask) i.next();
                plugItem.getDownloader().setStopped(true);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();        
        // onResume runs on every return to the foreground, so a fresh task with an empty String
        // array starts each time.
        new PlugLoadTask(this).execute(new String[0]);
    }

}
