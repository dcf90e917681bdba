/*
 * Runs a contact search off the UI thread, with a progress dialog shown from onPreExecute until
 * the result arrives; a non-empty result replaces the result adapter's items, an empty one gives a
 * toast.
 */
package com.welnelio.exchange2;

import android.os.AsyncTask;

import java.util.List;

/**
 * 搜索联系人
 */
class SearchContactsTask extends AsyncTask {
    final SearchContactsActivity activity;

    SearchContactsTask(SearchContactsActivity searchcontactsactivity) {
        super();
        activity = searchcontactsactivity;
    }

    protected List search(String... params) {
        String searchText = params[0];
        String filterCode = params[1];
        // Params must hold at least three values, the third an integer string such as "50";
        // otherwise the index access or parseInt throws on the background thread.
        int proportion = Integer.parseInt(params[2]);

        return activity.searchContacts(searchText, filterCode, proportion);
    }

    protected void showSearchResults(List list) {
        super.onPostExecute(list);
        if (activity.progressDialog.isShowing())
            activity.progressDialog.dismiss();
        // The same list becomes both the display items and the full items.
        if (list.size() > 0) {
            activity.resultAdapter.setDisplayItems(list);
            activity.resultAdapter.setItems(list);
            activity.resultAdapter.notifyDataSetChanged();
        } else
            activity.showToast("没有找到相关联系人");
    }

    @Override
    protected Object doInBackground(Object aobj[]) {
        return search((String[]) aobj);
    }

    @Override
    protected void onPostExecute(Object obj) {
        showSearchResults((List) obj);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        activity.progressDialog.setMessage("正在搜索，请稍后...");
        activity.progressDialog.show();
    }

}
