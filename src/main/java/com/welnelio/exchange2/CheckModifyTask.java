/*
 * Background task that asks the sync server whether the top-level departments of the current
 * exchange account have changed, then marks the selected departments that did. It builds a
 * department XML from the local database and posts it with the checktopdeptmodify method to the
 * URL given as the first execute argument. It parses the reply twice: once for per-department
 * counts, and once for exchange and department data that it passes to the download record DAO. It
 * reads and writes many fields of the owning activity, so the activity must have set app,
 * exchangeId, dataModel, saxParserFactory, listAdapter and selectedItems before execute. The list
 * is refreshed on the UI thread only when a change was found.
 */
package com.welnelio.exchange2;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.welnelio.exchange2.dao.DeptColumn;
import com.welnelio.exchange2.sync.ApiMethod;
import com.welnelio.exchange2.sync.DeptModifyParser;
import com.welnelio.exchange2.sync.ExchangeXmlBuilder;
import com.welnelio.exchange2.sync.SyncResultHandler;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;

class CheckModifyTask extends AsyncTask
{

    CheckModifyTask(DownloadContactsActivity downloadcontactsactivity)
    {
        super();
        activity = downloadcontactsactivity;
    }

    /**
     * Returns false without any network call when the local department XML is empty. It also
     * returns false on an empty reply or any exception; otherwise it returns whether at least one
     * selected department got a positive count.
     */
    protected Boolean checkModifyInBackground(String as[])
    {
        String deptXml = ExchangeXmlBuilder.buildExchangeDeptXml(activity.app.getDatabase(), activity.exchangeId, false);
        Boolean result;
        if(TextUtils.isEmpty(deptXml))
        {
            result = Boolean.valueOf(false);
        } else
        {
            String requestBody = ExchangeXmlBuilder.buildRequestBody(activity.dataModel, ApiMethod.checktopdeptmodify, deptXml);
            String response = ExchangeXmlBuilder.httpPost(as[0], requestBody);
            if(TextUtils.isEmpty(response))
            {
                result = Boolean.valueOf(false);
            } else
            {
                boolean changed;
                try
                {
                    DeptModifyParser deptmodifyparser = new DeptModifyParser();
                    SyncResultHandler syncresulthandler = new SyncResultHandler();
                    SAXParser saxparser = activity.saxParserFactory.newSAXParser();
                    // Two separate streams are needed because a SAX parse consumes its stream, and
                    // each handler must read the same reply bytes from the start.
                    InputStream deptStream = new ByteArrayInputStream(response.getBytes());
                    InputStream resultStream = new ByteArrayInputStream(response.getBytes());
                    saxparser.parse(deptStream, deptmodifyparser);
                    saxparser.parse(resultStream, syncresulthandler);
                    deptStream.close();
                    resultStream.close();
                    Map modifyCounts = deptmodifyparser.getDeptModifyCounts();
                    // Kept in a field so onCheckFinished can put this same list back into the
                    // adapter on the UI thread.
                    deptList = activity.listAdapter.getItems();
                    if(modifyCounts != null && deptList != null)
                    {
                        // Counts go into the selectedItems maps under "modifyCount", and only
                        // counts above 0 are written. changed becomes true if any department changed.
                        Iterator iterator = activity.selectedItems.iterator();
                        changed = false;
                        while(iterator.hasNext())
                        {
                            Map dept = (Map)iterator.next();
                            String deptId = dept.get(DeptColumn.dId.toString()).toString();
                            int modifyCount = activity.getIntValue(deptId, modifyCounts);
                            if(modifyCount > 0)
                            {
                                dept.put("modifyCount", Integer.valueOf(modifyCount));
                                changed = true;
                            }
                        }
                    } else
                    {
                        changed = false;
                    }
                    // Runs even when no count was positive, so the stored records follow the reply
                    // whenever both parses succeeded.
                    activity.downloadRecordDao.updateModifyCounts(syncresulthandler.getExchange(), syncresulthandler.getDepts());
                }
                catch(Exception exception)
                {
                    exception.printStackTrace();
                    changed = false;
                }
                result = Boolean.valueOf(changed);
            }
        }
        return result;
    }

    /**
     * AsyncTask entry point; the raw Object array must really be a String array, or the cast
     * throws.
     */
    protected Object doInBackground(Object aobj[])
    {
        return checkModifyInBackground((String[])aobj);
    }

    protected void onCheckFinished(Boolean changed)
    {
        super.onPostExecute(changed);
        // On false nothing in the view changes, which includes every failure case of the
        // background step.
        if(changed.booleanValue())
        {
            activity.listAdapter.setItems(deptList);
            activity.listAdapter.notifyDataSetChanged();
        }
    }

    protected void onPostExecute(Object obj)
    {
        onCheckFinished((Boolean)obj);
    }

    final DownloadContactsActivity activity;
    private List deptList;
}
