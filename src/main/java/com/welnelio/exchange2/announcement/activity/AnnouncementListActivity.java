/*
 * Lists stored announcements for one bound exchange at a time, with a spinner to pick the exchange
 * and a pull-to-refresh list. onCreate reads the exchange list from AccountDao, registers
 * observers on the announcement and refresh providers, then builds the views.
 * ExchangeSelectListener then calls showExchange and, when the data is stale, refresh. Pages of 10
 * are requested through loadPage, and the loading flag stops refresh and loadMore from starting a
 * second request while it is set.
 */
package com.welnelio.exchange2.announcement.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import com.welnelio.base.SimCheckActivity;
import com.welnelio.control.Titlebar;
import com.welnelio.exchange2.R;
import com.welnelio.exchange2.announcement.model.Announcement;
import com.welnelio.exchange2.announcement.model.AnnouncementListInfo;
import com.welnelio.exchange2.announcement.provider.AnnouncementProvider;
import com.welnelio.exchange2.announcement.provider.AnnouncementRefreshProvider;
import com.welnelio.exchange2.announcement.request.AnnouncementListRequest;
import com.welnelio.exchange2.dao.AccountColumn;
import com.welnelio.exchange2.dao.AccountDao;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AnnouncementListActivity extends SimCheckActivity {

    boolean loading = false;

    /**
     * listView and adapter are both assigned in setupViews only when at least one exchange exists,
     * so they stay null otherwise.
     */
    PullToRefreshListView listView;

    AnnouncementListAdapter adapter;

    Context context;

    Spinner exchangeSpinner;

    /**
     * Exchange rows from AccountDao as Maps keyed by AccountColumn names; spinner positions index
     * this list.
     */
    List exchanges;

    AnnouncementProvider provider;

    AnnouncementRefreshProvider refreshProvider;

    Map cache = new HashMap();

    private Titlebar titlebar;

    private AnnouncementDataObserver announcementObserver;

    private AnnouncementDataObserver refreshObserver;

    /**
     * Replaces the adapter's items with the stored announcements for the exchange. The extra item
     * has an empty id and title, which is how loadMore recognises it; with 20 stored items and
     * totalCount 25 the list holds 21.
     */
    final void showExchange(String exchangeId) {
        adapter.items = provider.getAnnouncementsByExchangeId(exchangeId);
        AnnouncementListInfo refreshInfo = refreshProvider.getRefresh(exchangeId);
        // 服务端还有更多公告时，在列表末尾追加一个"加载更多"占位项
        if (adapter.getCount() > 0 && refreshInfo != null && refreshInfo.totalCount > adapter.getCount()) {
            Announcement moreItem = new Announcement();
            moreItem.exchangeId = exchangeId;
            adapter.items.add(moreItem);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Page size is fixed at 10 and pages start at 1; refresh passes append true with page 1, while
     * loadMore passes false.
     */
    private void loadPage(final boolean append, String exchangeId, int page) {
        loading = true;
        new AnnouncementListRequest(app).requestList(exchangeId, 10, page, new AnnouncementListLoadCallback(this, exchangeId, append,
                exchangeId));
    }

    /** The exchange chosen in the spinner. */
    final String selectedExchangeId() {
        // Requires a non-empty exchanges list and a selection; the spinner was built from
        // exchanges in the same order, so its position indexes the list.
        Map exchange = (Map) exchanges.get(exchangeSpinner.getSelectedItemPosition());
        return (String) exchange.get(AccountColumn.aExchangeId.toString());
    }

    final void refresh(String exchangeId) {
        if (!loading) {
            loadPage(true, exchangeId, 1);
        }
    }

    /**
     * Requires a non-empty list and stored refresh info for the exchange, since info.totalCount is
     * read directly.
     */
    final void loadMore(String exchangeId) {
        if (!loading) {
            // When the last row is the placeholder (empty id), its title becomes LoadMore so the
            // row shows that state before the request goes out.
            if (adapter.getAnnouncement(adapter.getCount() - 1).announcementId.equals("")) {
                adapter.getAnnouncement(adapter.getCount() - 1).title = "LoadMore";
                adapter.notifyDataSetChanged();
            }
            AnnouncementListInfo info = refreshProvider.getRefresh(exchangeId);
            int totalCount = info.totalCount;
            // For example, totalCount 25 gives 3 pages, and 20 stored items (the placeholder left
            // out) give offset 2, so page 3 is requested. The page never exceeds totalPages.
            int totalPages = (int) Math.ceil(totalCount * 1.0 / 10);
            int pageOffset = (int) Math.ceil((adapter.getCount() - 1) * 1.0 / 10);
            int page = pageOffset + 1 <= totalPages ? pageOffset + 1 : totalPages;
            loadPage(false, exchangeId, page);
        }
    }

    @SuppressLint("SimpleDateFormat")
    private void setupViews() {
        titlebar = (Titlebar) findViewById(R.id.announcement_list_titlebar);
        titlebar.setBackOnClickListener(new ListBackClickListener(this));
        exchangeSpinner = (Spinner) findViewById(R.id.announcement_list_spinner);
        exchangeSpinner.setOnItemSelectedListener(new ExchangeSelectListener(this));
        if (exchanges.size() != 0) {
            List exchangeNames = new ArrayList();
            for (Iterator iterator = exchanges.iterator(); iterator.hasNext();) {
                Map ret = (Map) iterator.next();
                exchangeNames.add((String) ret.get(AccountColumn.aExchangeName.toString()));
            }
            ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, exchangeNames);
            spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            exchangeSpinner.setAdapter(spinnerAdapter);

            listView = (PullToRefreshListView) findViewById(android.R.id.list);
            listView.setScrollingWhileRefreshingEnabled(true);
            listView.setShowViewWhileRefreshing(true);
            listView.setOnItemClickListener(new AnnouncementItemClickListener(this));
            listView.setAdapter(adapter = new AnnouncementListAdapter(this));
            listView.setOnRefreshListener(new AnnouncementRefreshListener(this));
        } else {
            // The dialog cannot be cancelled, so OK is the only way out; it opens account creation
            // and finishes this screen.
            new AlertDialog.Builder(this).setTitle(getString(R.string.dialog_title)).setMessage(R.string.dialog_bind_account)
                    .setCancelable(false).setPositiveButton(R.string.dialog_ok, new AccountDialogOkListener(this)).show();

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The providers and exchanges must be ready before setupViews, which reads exchanges, and
        // before any selection reaches ExchangeSelectListener, which uses refreshProvider.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.announcement_list);
        context = this;
        provider = new AnnouncementProvider().setContext(context);
        refreshProvider = new AnnouncementRefreshProvider().setContext(context);
        AccountDao dao = new AccountDao(app.getDatabase());
        exchanges = dao.getExchangeList();
        // Each Handler is created on the thread running onCreate, so observer callbacks arrive on
        // the main thread.
        announcementObserver = new AnnouncementDataObserver(this, new Handler());
        refreshObserver = new AnnouncementDataObserver(this, new Handler());
        // true also delivers changes made to URIs below each provider's CONTENT_URI.
        getContentResolver().registerContentObserver(AnnouncementProvider.CONTENT_URI, true, announcementObserver);
        getContentResolver().registerContentObserver(AnnouncementRefreshProvider.CONTENT_URI, true, refreshObserver);
        setupViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registrations in onCreate; if left registered, the observers would keep
        // this activity reachable after it is destroyed.
        getContentResolver().unregisterContentObserver(announcementObserver);
        getContentResolver().unregisterContentObserver(refreshObserver);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Returns to the first exchange; if it is already selected, the spinner reports no new
        // selection, so the list is not reloaded.
        SpinnerAdapter adapter = exchangeSpinner.getAdapter();
        if (adapter.getCount() > 0) {
            exchangeSpinner.setSelection(0);
        }
    }

}
