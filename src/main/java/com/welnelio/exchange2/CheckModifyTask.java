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

/**
 * Asks the server which selected departments changed, writes their counts into the rows, and saves
 * the sync record.
 */
class CheckModifyTask extends AsyncTask
{

    CheckModifyTask(DownloadContactsActivity downloadcontactsactivity)
    {
        super();
        activity = downloadcontactsactivity;
    }

    /**
     * as[0] is the sync URL. Returns false without sending a request when there is no department
     * XML. Also returns false on an empty reply or any exception.
     */
    protected Boolean checkModifyInBackground(String as[])
    {
        String s = ExchangeXmlBuilder.buildExchangeDeptXml(activity.app.getDatabase(), activity.exchangeId, false);
        Boolean result;
        if(TextUtils.isEmpty(s))
        {
            result = Boolean.valueOf(false);
        } else
        {
            String s1 = ExchangeXmlBuilder.buildRequestBody(activity.dataModel, ApiMethod.checktopdeptmodify, s);
            String s2 = ExchangeXmlBuilder.httpPost(as[0], s1);
            if(TextUtils.isEmpty(s2))
            {
                result = Boolean.valueOf(false);
            } else
            {
                boolean flag;
                try
                {
                    DeptModifyParser deptmodifyparser = new DeptModifyParser();
                    SyncResultHandler syncresulthandler = new SyncResultHandler();
                    SAXParser saxparser = activity.saxParserFactory.newSAXParser();
                    // Each parse consumes its stream, so the same reply needs two streams for the
                    // two handlers.
                    InputStream inputstream = new ByteArrayInputStream(s2.getBytes());
                    InputStream inputstream1 = new ByteArrayInputStream(s2.getBytes());
                    saxparser.parse(inputstream, deptmodifyparser);
                    saxparser.parse(inputstream1, syncresulthandler);
                    inputstream.close();
                    inputstream1.close();
                    Map map = deptmodifyparser.getDeptModifyCounts();
                    // Read on the background thread. onCheckFinished uses it after the task ends.
                    deptList = activity.listAdapter.getItems();
                    // saveRecord still runs when either value is null. In that case only the
                    // result is false.
                    if(map != null && deptList != null)
                    {
                        // Counts go into the selectedItems maps under "modifyCount", and only
                        // counts above 0 are written. flag becomes true if any department changed.
                        Iterator iterator = activity.selectedItems.iterator();
                        flag = false;
                        while(iterator.hasNext())
                        {
                            Map map1 = (Map)iterator.next();
                            String s3 = map1.get(DeptColumn.dId.toString()).toString();
                            int i = activity.getIntValue(s3, map);
                            if(i > 0)
                            {
                                map1.put("modifyCount", Integer.valueOf(i));
                                flag = true;
                            }
                        }
                    } else
                    {
                        flag = false;
                    }
                    activity.downloadRecordDao.updateModifyCounts(syncresulthandler.getExchange(), syncresulthandler.getDepts());
                }
                catch(Exception exception)
                {
                    exception.printStackTrace();
                    flag = false;
                }
                result = Boolean.valueOf(flag);
            }
        }
        return result;
    }

    protected Object doInBackground(Object aobj[])
    {
        return checkModifyInBackground((String[])aobj);
    }

    protected void onCheckFinished(Boolean boolean1)
    {
        super.onPostExecute(boolean1);
        // The list is redrawn only when some department changed.
        if(boolean1.booleanValue())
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
