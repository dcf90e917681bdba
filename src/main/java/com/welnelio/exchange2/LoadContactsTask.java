/*
 * Builds the list of departments offered for updating from the "TopDeptIDList" strings in the
 * starting intent's extras. On the background thread loadContacts parses each entry, resolves
 * Exchange and department names through the activity's DAOs, and builds one row map per named
 * department. onPostExecute then hands the rows to the activity's adapter or shows an error toast.
 */
package com.welnelio.exchange2;

import android.os.AsyncTask;
import android.os.Bundle;

import com.welnelio.exchange2.dao.DeptColumn;
import com.welnelio.exchange2.dao.ExchangeColumn;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 显示待更新内容
 * 
 */
class LoadContactsTask extends AsyncTask {
    final UpdateContactsActivity activity;
    /**
     * Written only by loadContacts on the background thread, and read by showLoadResult afterwards
     * only when the result is true.
     */
    private List<Map<String, Object>> loadedItems;

    LoadContactsTask(UpdateContactsActivity uc) {
        super();
        activity = uc;
    }

    protected Boolean loadContacts(String... str) {
        boolean retFlag = false;
        Bundle bundle = activity.getIntent().getExtras();
        if (bundle != null) {
            // Each entry is expected as "exchangeId|deptIds|counts" with the last two parts comma
            // separated, for example "7|3,4|10,2".
            ArrayList<String> dataList = bundle.getStringArrayList("TopDeptIDList");
            Map<String, String> exchangeMap = activity.updateDao.getExchangeMap();
            Map<String, String> deptMap = activity.accountDao.getRootDeptNames();
            
            if (dataList != null && dataList.size() > 0) {
                // 关联的Exchange帐号信息
                String eCodeData[], dCodeData[], dCountData[], eId, eName, dId, dName, dCount;
                Map<String, Object> contactItem;
                List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
                for (String data : dataList) {
                    eCodeData = data.split("\\|");
                    // split drops trailing empty parts, so "7|3|" gives only two parts and the
                    // entry is skipped.
                    if (eCodeData.length == 3) {
                        eId = eCodeData[0];
                        eName = exchangeMap.get(eId);
                        if (eName != null && !eName.equals("")) {
                            dCodeData = eCodeData[1].split("\\,");
                            dCountData = eCodeData[2].split("\\,");
                            // Ids and counts are paired by position; "3,4" with "10" gives lengths
                            // 2 and 1, so the whole entry is skipped.
                            if (dCodeData.length > 0 && dCodeData.length == dCountData.length) {
                                for(int i=0; i<dCodeData.length; i++) {
                                    dId = dCodeData[i];
                                    dName = deptMap.get(dId);
                                    dCount = dCountData[i];
                                    // From "7|3,4|10,2", department 3 yields a row with count "10"
                                    // and department 4 one with count "2", each only if its name
                                    // is found; every row starts ticked.
                                    if (dName != null && !dName.equals("")) {
                                        contactItem = new HashMap<String, Object>();
                                        contactItem.put(ExchangeColumn.eId.toString(), eId);
                                        contactItem.put(ExchangeColumn.eName.toString(),eName);
                                        contactItem.put(DeptColumn.dId.toString(), dId);
                                        contactItem.put(DeptColumn.dName.toString(), dName);
                                        contactItem.put(DeptColumn.count.toString(), dCount);
                                        contactItem.put("cbxState", true);
                                        items.add(contactItem);
                                    }
                                }
                                // The same list is kept after each entry, so later entries
                                // add to it. retFlag turns true once any entry is well formed,
                                // even if all its departments were left out.
                                loadedItems = items;
                                retFlag = true;
                            }
                        }
                    } 
                }
            }
        }
        return retFlag;
    }

    protected void showLoadResult(Boolean retFlag) {
        super.onPostExecute(retFlag);
        // False means no extras, an empty list, or no entry with a known Exchange name and
        // matching id and count lists; the adapter then keeps its old items.
        if (retFlag) {
            activity.adapter.setItems(loadedItems);
            activity.adapter.notifyDataSetChanged();
        } else {
            activity.showToast("参数错误,请重试");
        }
    }

    @Override
    protected Object doInBackground(Object aobj[]) {
        return loadContacts((String[]) aobj);
    }

    @Override
    protected void onPostExecute(Object obj) {
        showLoadResult((Boolean) obj);
    }

}
