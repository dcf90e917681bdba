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
    private List plugContexts;
    PluginScanner plugScanner;

    ContactBase exchangeModel;

    protected void setupTitlebar() {
        Titlebar titlebar = (Titlebar) findViewById(R.id.plug_titlebar);
        titlebar.setBackOnClickListener(new PlugFinishClickListener(this));
    }

    protected void setupList() {
        ListView pllugListView = (ListView) findViewById(R.id.plug_list_view);
        List contacts = buildPlugList();
        PlugListAdapter adapter = new PlugListAdapter(this, this, contacts);
        pllugListView.setAdapter(adapter);
        PlugItemClickListener listener = new PlugItemClickListener(this, contacts);
        pllugListView.setOnItemClickListener(listener);
    }

    protected List buildPlugList() {
        List contacts = new ArrayList();

        if (plugContexts != null) {
            for (Iterator i = plugContexts.iterator(); i.hasNext();) {
                Context context = (Context)i.next();
                PlugListItem contact = new PlugListItem(this);
                String pknName = context.getPackageName();
                if(null != context){
                String icName = "ic_exchange2_extend";
                Resources r = context.getResources();
                int iconId = r.getIdentifier(icName, "drawable", pknName);
                int lableId = r.getIdentifier("app_name", "string", pknName);
                Drawable icon = r.getDrawable(iconId);
                String lable = context.getString(lableId);
                contact.setIcon(icon);
                contact.setLabel(lable);
                contact.setPackageName(pknName);
                contacts.add(contact);
                }
            }
        }
        return contacts;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plug);
        plugScanner = new PluginScanner(this);
        plugContexts = plugScanner.createPluginContexts();
        ContactBase contactModel = new AccountDao(ExchangeApp.getInstance().getDatabase())
                .getDefaultAccount();
        exchangeModel = contactModel;

        setupTitlebar();
        setupList();

    }

}
