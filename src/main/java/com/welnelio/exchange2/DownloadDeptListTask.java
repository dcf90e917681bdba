/*
 * Fetches the department list for the exchange in the background and fills the download screen
 * with it. onPreExecute empties the shared selectedItems list and shows the progress dialog,
 * downloadDeptList posts a deptlist request to the URL in the first argument and parses the reply
 * with DeptCountHandler, and onDeptListLoaded builds the rows, pre-checks departments passed in
 * the intent and updates the contact total. When the parsed reply carries no message, a
 * CheckModifyTask is started with the same URL.
 */
package com.welnelio.exchange2;

import android.os.AsyncTask;

import com.welnelio.exchange2.sync.ApiMethod;
import com.welnelio.exchange2.sync.DeptCountHandler;
import com.welnelio.exchange2.sync.ExchangeXmlBuilder;
import com.welnelio.exchange2.dao.DeptColumn;
import com.welnelio.exchange2.model.KeyValue;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class DownloadDeptListTask extends AsyncTask {
    final DownloadContactsActivity activity;

    DownloadDeptListTask(DownloadContactsActivity downloadContactsActivity) {
        this.activity = downloadContactsActivity;
    }

    protected DeptCountHandler downloadDeptList(String... strArr) {
        DeptCountHandler deptCountHandler;
        String syncUrl = strArr[0];
        String response = ExchangeXmlBuilder.httpPost(syncUrl, ExchangeXmlBuilder.buildApiRequest(this.activity.dataModel, ApiMethod.deptlist));
        // An empty reply returns null, which onDeptListLoaded reports as a network failure.
        if (!response.equals("")) {
            deptCountHandler = new DeptCountHandler();
            try {
                this.activity.saxParserFactory.newSAXParser().parse(new ByteArrayInputStream(response.getBytes()), deptCountHandler);
                if (deptCountHandler.getMessage() == null) {
                    new CheckModifyTask(this.activity).execute(new String[]{syncUrl});
                }
            } catch (Exception e) {
                // Parse errors are printed and null is returned, so a partly filled handler is
                // not shown as a complete list.
                e.printStackTrace();
                deptCountHandler = null;
            }
        } else {
            deptCountHandler = null;
        }
        return deptCountHandler;
    }

    protected void onDeptListLoaded(DeptCountHandler deptCountHandler) {
        super.onPostExecute(deptCountHandler);
        if (this.activity.progressDialog.isShowing()) {
            this.activity.progressDialog.dismiss();
        }
        // Three other outcomes end early: null shows the network toast and resets progress to 0, a
        // handler message is shown as a toast, and an empty or null department list leaves the
        // cleared list in place.
        if (deptCountHandler != null) {
            KeyValue message = deptCountHandler.getMessage();
            if (message == null) {
                List<Map<String, Object>> depts = deptCountHandler.getDepts();
                if (depts != null && depts.size() > 0) {
                    this.activity.selectedItems = this.activity.buildDeptItems(depts, false, null);
                    this.activity.listAdapter.setItems(this.activity.selectedItems);
                    // TopDeptIDList from the launching intent names departments to tick in
                    // advance; for each row the ids are scanned until the first equal dId, so a
                    // list holding "12" ticks only the row whose dId is "12".
                    List<String> topDeptIds = this.activity.getIntent().getStringArrayListExtra("TopDeptIDList");
                    if (topDeptIds != null && topDeptIds.size() > 0) {
                        for (int row = 0; row < this.activity.listAdapter.getItems().size(); row++) {
                            Iterator<String> it = topDeptIds.iterator();
                            while (true) {
                                if (it.hasNext()) {
                                    if (((Map) this.activity.listAdapter.getItems().get(row)).get(DeptColumn.dId.toString()).toString().equals(it.next())) {
                                        ((Map) this.activity.listAdapter.getItems().get(row)).put("cbxState", true);
                                        break;
                                    }
                                } else {
                                    break;
                                }
                            }
                        }
                    }
                    this.activity.listAdapter.notifyDataSetChanged();
                    // spinnerPosition keeps the total from sumContactCounts over the downloaded
                    // departments and is passed on to updateProgress.
                    this.activity.spinnerPosition = this.activity.sumContactCounts(depts);
                    this.activity.updateProgress(this.activity.spinnerPosition);
                    return;
                }
                return;
            }
            this.activity.showToast(message.getValue());
            return;
        }
        this.activity.showToast("下载失败，请检查网络连接");
        this.activity.updateProgress(0);
    }

    @Override // android.os.AsyncTask
    protected Object doInBackground(Object... objArr) {
        return downloadDeptList((String[]) objArr);
    }

    @Override // android.os.AsyncTask
    protected void onPostExecute(Object obj) {
        onDeptListLoaded((DeptCountHandler) obj);
    }

    @Override // android.os.AsyncTask
    protected void onPreExecute() {
        super.onPreExecute();
        // The list is cleared in place when it exists so the adapter shows nothing while loading;
        // onDeptListLoaded later replaces selectedItems with a new list.
        if (this.activity.selectedItems == null) {
            this.activity.selectedItems = new ArrayList();
        } else {
            this.activity.selectedItems.clear();
        }
        this.activity.listAdapter.setItems(this.activity.selectedItems);
        this.activity.listAdapter.notifyDataSetChanged();
        this.activity.progressDialog.setMessage("正在下载部门列表...");
        this.activity.progressDialog.show();
    }
}
