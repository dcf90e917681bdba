/*
 * Launches one More-menu entry's intent when its row is clicked, and does nothing if the entry has
 * no intent. For plugin intents it first refreshes the account and pwd extras from the default
 * account. For the sync and calendar entries, it sets their stored show_mark to 0 before launching
 * while the matching flag is on.
 */
package com.welnelio.other;

import android.content.Intent;
import android.view.View;

import com.welnelio.exchange2.R;
import com.welnelio.exchange2.model.ContactBase;

class MoreItemClickListener implements View.OnClickListener {
    final MoreMenuAdapter adapter;
    private final Intent intent;
    private final String title;

    MoreItemClickListener(MoreMenuAdapter adapter, Intent intent, String title) {
        this.adapter = adapter;
        this.intent = intent;
        this.title = title;
    }

    @Override
    public void onClick(View v) {
        if (intent != null) {
            // 插件入口需携带账号和密码
            if (intent.getBooleanExtra("isPlug", false)) {
                // Old credentials are removed first, so with no default account or an empty fax
                // field the plugin receives no account and pwd at all rather than stale ones. The
                // intent object is the one kept in the adapter's item map, so these extras stay on
                // it for later clicks.
                intent.removeExtra("account");
                intent.removeExtra("pwd");
                ContactBase contacts = adapter.activity.accountDao.getDefaultAccount();
                if (contacts != null && !contacts.getFax().equals("")) {
                    // Account comes from the record's pinyin field and pwd from its company field.
                    intent.putExtra("account", contacts.getPinyin());
                    intent.putExtra("pwd", contacts.getCompany());
                }
            }

            if (adapter.activity.getString(R.string.more_item_sync).equals(title)
                    && adapter.activity.showDeptMark) {
                adapter.activity.settingDao.updatePrivateData("more_dept", "show_mark", "0");
            }
            if (adapter.activity.getString(R.string.more_item_calendar).equals(title)
                    && adapter.activity.showScheduleMark) {
                adapter.activity.settingDao.updatePrivateData("more_schedule", "show_mark", "0");
            }
            adapter.activity.startActivity(intent);
        }
    }
}
