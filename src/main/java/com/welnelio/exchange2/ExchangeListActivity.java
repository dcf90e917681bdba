/*
 * Lists the stored exchanges with the theme's exchange icon and supports drag reordering, deletion
 * from a context menu and a contact search bar. onResume reloads the rows from ExchangeDao and
 * registers with ChatAndSmsCache, and onPause unregisters and saves the row order while
 * pendingRefresh is set. Each notification from the cache refreshes the toolbar badges through
 * onToolbarResume, so badges update only while the screen is resumed. Help overlay views are
 * removed through HelpOverlayManager on focus changes and on destroy.
 */
package com.welnelio.exchange2;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.welnelio.base.LogUtil;
import com.welnelio.base.SimCheckActivity;
import com.welnelio.control.ContactSearchBar;
import com.welnelio.control.OnDragListener;
import com.welnelio.control.Titlebar;
import com.welnelio.control.ToolbarHome;
import com.welnelio.control.TouchInterceptor;
import com.welnelio.exchange2.dao.ContactDao;
import com.welnelio.exchange2.dao.ExchangeColumn;
import com.welnelio.exchange2.dao.ExchangeDao;
import com.welnelio.exchange2.dao.SystemDao;
import com.welnelio.exchange2.dao.SystemKey;
import com.welnelio.exchange2.im.cache.ChatAndSmsCache;
import com.welnelio.exchange2.model.Contacts;
import com.welnelio.exchange2.sync.SecretaryHelper;
import com.welnelio.util.HelpOverlayManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class ExchangeListActivity extends SimCheckActivity implements Observer {
    private TouchInterceptor listView;
    ExchangeListAdapter adapter;
    private ExchangeDao exchangeDao;
    ContactDao contactCountDao;
    SystemDao settingsDao;
    ContactSearchBar searchBar;
    View progressView;
    HelpOverlayManager windowHelper;
    Contacts contacts;

    boolean flickerShown;
    /**
     * While true, onPause saves the adapter's order; it stays true after a failed save, so the
     * next pause retries.
     */
    boolean pendingRefresh = false;

    /**
     * Map key under which each row gets the theme's exchange icon.
     */
    private final String headImgKey = "headImg";
    private ChatAndSmsCache imManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.exchange_list);
        imManager = ChatAndSmsCache.getInstance((Context) this);
        ToolbarHome toolbar = (ToolbarHome) findViewById(R.id.exchange_toolbar_home);
        toolbar.setExchangeTopSwitch(false);

        exchangeDao = new ExchangeDao(app.getDatabase());
        contactCountDao = new ContactDao(app.getDatabase());
        settingsDao = new SystemDao(app.getDatabase());
        windowHelper = new HelpOverlayManager(getWindowManager());

        listView = (TouchInterceptor) findViewById(R.id.exchange_list_listview);
        adapter = new ExchangeListAdapter(this, this, null, R.layout.exchange_list_listview_item);
        listView.setAdapter(adapter);
        listView.setDropListener(dropListener);

        listView.setOnItemClickListener(itemClickListener);
        registerForContextMenu(listView);

        LinearLayout ll = (LinearLayout) findViewById(R.id.exchange_list);
        searchBar = new ContactSearchBar(this, app.getDatabase());
        // An empty condition id and state level 0 configure the search bar, which is then inserted
        // as the second child of the layout.
        searchBar.setConditionId("");
        searchBar.setStateLevel(0);
        searchBar.setupSearch();
        ll.addView(searchBar, 1);
        searchBar.getmAutoCompleteTextView().setOnFocusChangeListener(new SearchFocusChangeListener(this));
        searchBar.addSearchTextWatcher(new SearchTextWatcher3(this));
    }

    /**
     * Copies each exchange map into a new map, so adding the icon leaves the DAO's maps unchanged.
     * Returns an empty list when there are no exchanges.
     */
    public List buildExchangeList() {
        List items = new ArrayList();
        List exchanges = exchangeDao.getExchanges();
        if (exchanges.size() > 0) {
            for (Iterator iter = exchanges.iterator(); iter.hasNext();) {
                Map exchange = (Map) iter.next();
                Map item = new HashMap();
                item.putAll(exchange);
                item.put(headImgKey, settingsManager.getThemeDrawables().getExchangeIcon());
                items.add(item);
            }
        }

        return items;
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (pendingRefresh) {
            // 如果保存失败就继续刷新
            pendingRefresh = !exchangeDao.updateExchangeOrders(adapter.getItems());
        }

        // Paired with addObserver in onResume, so cache updates reach this activity only between
        // resume and pause.
        imManager.removeObserver(this);
    }

    @Override
    public void onToolbarResume() {
        Log.d("ExchangeListActivity", "toolbar resume.");
        ToolbarHome toolbar = (ToolbarHome) findViewById(R.id.exchange_toolbar_home);
        View svEx = toolbar.findViewById(R.id.toolbar_home_exchange);
        svEx.setBackgroundResource(R.drawable.toolbar_home_current);
        toolbar.refreshBadges();
    }

    @Override
    protected void onResume() {
        // The try also covers super.onResume, so any exception is only logged and the later steps,
        // including registering the observer, are skipped.
        try {
            super.onResume();
            List exList = buildExchangeList();
            // With no exchanges the adapter keeps its previous rows.
            if (exList.size() != 0) {
                adapter.setDisplayItems(exList);
                // Display items and items become the same list, which is the order onPause saves.
                adapter.setItems(adapter.getDisplayItems());
                adapter.notifyDataSetChanged();
            }
            SecretaryHelper.bindSecretaryTitlebar((Titlebar) this.findViewById(R.id.exchange_list_titlebar), this);
            imManager.addObserver((Observer) this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both listeners are created with the activity when it is constructed, before onCreate runs.
     */
    private AdapterView.OnItemClickListener itemClickListener = new ExchangeItemClickListener2(this);

    private OnDragListener dropListener = new ExchangeItemMoveListener(this);

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progressView != null && progressView.isShown()) {
            progressView = windowHelper.removeHelpView(progressView);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Only list rows get a menu, with a single delete item of id 0 and the exchange name as
        // header.
        if (menuInfo instanceof AdapterView.AdapterContextMenuInfo) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
            int position = info.position;
            Map item = (Map) adapter.getItem(position);
            menu.add(0, 0, 0, getString(R.string.exchange_list_context_menu_delete));
            menu.setHeaderTitle(item.get(ExchangeColumn.eName.toString()).toString());
        }
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        ContextMenu.ContextMenuInfo menuInfo = item.getMenuInfo();
        if (menuInfo != null && menuInfo instanceof AdapterView.AdapterContextMenuInfo) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
            int position = info.position;
            Map exchange = (Map) adapter.getItem(position);
            switch (item.getItemId()) {
            case 0:
                // Deletes by eId and reloads only on success. Unlike onResume this also applies an
                // empty list, so deleting the last exchange clears the rows.
                if (exchangeDao.deleteExchange(exchange.get(ExchangeColumn.eId.toString()).toString())) {
                    adapter.setDisplayItems(buildExchangeList());
                    adapter.setItems(adapter.getDisplayItems());
                    adapter.notifyDataSetChanged();
                }
                break;
            }
        }

        return super.onContextItemSelected(item);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        LogUtil.debug("onWindowFocusChanged : " + hasFocus);
        // Any focus change removes a visible help view. On gaining focus, only a setting value of
        // "1" updates flickerShown; otherwise it keeps its value.
        if (progressView != null && progressView.isShown()) {
            progressView = windowHelper.removeHelpView(progressView);
        }
        if (hasFocus) {
            String value = settingsDao.getValue(SystemKey.FlicherJianpin);
            if ("1".equals(value))
                flickerShown = windowHelper.isFeatureEnabled(app, SystemKey.FlicherJianpin, value);
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        this.onToolbarResume();
    }
}
