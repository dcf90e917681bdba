/*
 * Lists the installed plugins that PluginScanner finds. In onCreate it asks the scanner for one
 * Context per plugin and loads the default account. Then it wires the title bar's back button and
 * fills the ListView. Each row's icon and label are read by name from that plugin package's own
 * resources. The one item list built here is handed to both the adapter and the click listener, so
 * a clicked position points to the same item that was drawn.
 */
package com.welnelio.other;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ListView;

import com.welnelio.base.ExchangeApp;
import com.welnelio.base.SimCheckActivity;
import com.welnelio.util.PluginScanner;
import com.welnelio.control.Titlebar;
import com.welnelio.exchange2.R;
import com.welnelio.exchange2.dao.AccountDao;
import com.welnelio.exchange2.model.ContactBase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PlugActivity extends SimCheckActivity {
    /**
     * Raw list whose entries are cast to Context; it is set in onCreate before setupList runs, and
     * buildPlugList reads it.
     */
    private List plugContexts;
    PluginScanner plugScanner;

    ContactBase exchangeModel;

    protected void setupTitlebar() {
        Titlebar titlebar = (Titlebar) findViewById(R.id.plug_titlebar);
        titlebar.setBackOnClickListener(new PlugFinishClickListener(this));
    }

    /**
     * The same plugItems instance goes to the adapter and to the listener, so row position N in
     * both refers to one PlugListItem.
     */
    protected void setupList() {
        ListView plugListView = (ListView) findViewById(R.id.plug_list_view);
        List plugItems = buildPlugList();
        PlugListAdapter adapter = new PlugListAdapter(this, this, plugItems);
        plugListView.setAdapter(adapter);
        PlugItemClickListener listener = new PlugItemClickListener(this, plugItems);
        plugListView.setOnItemClickListener(listener);
    }

    /**
     * Gives an empty list when plugContexts is null; otherwise one item per context, in the order
     * the scanner returned them.
     */
    protected List buildPlugList() {
        List plugItems = new ArrayList();

        if (plugContexts != null) {
            for (Iterator i = plugContexts.iterator(); i.hasNext();) {
                Context context = (Context)i.next();
                PlugListItem plugItem = new PlugListItem(this);
                String packageName = context.getPackageName();
                if(null != context){
                String iconName = "ic_exchange2_extend";
                Resources r = context.getResources();
                // getIdentifier resolves the name inside the plugin's package via that package's
                // Resources, not through this app's R class, so each plugin supplies its own
                // drawable and app_name string.
                int iconId = r.getIdentifier(iconName, "drawable", packageName);
                int labelId = r.getIdentifier("app_name", "string", packageName);
                Drawable icon = r.getDrawable(iconId);
                String label = context.getString(labelId);
                plugItem.setIcon(icon);
                plugItem.setLabel(label);
                plugItem.setPackageName(packageName);
                plugItems.add(plugItem);
                }
            }
        }
        return plugItems;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plug);
        plugScanner = new PluginScanner(this);
        // Must run before setupList, since buildPlugList reads the contexts gathered here.
        plugContexts = plugScanner.createPluginContexts();
        exchangeModel = new AccountDao(ExchangeApp.getInstance().getDatabase())
                .getDefaultAccount();

        setupTitlebar();
        setupList();

    }

}
