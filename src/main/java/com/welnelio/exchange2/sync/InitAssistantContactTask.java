/*
 * Background job that fetches directory data for the default account and replaces the local
 * assistant cache with it. doInBackground copies the default account into an auth request and
 * posts it to the stored sync URL. It parses the reply with DirectoryParser into three list
 * fields. It returns a KeyValue only to report an error and returns null on success.
 * onPostExecute, on the UI thread, logs any error, skips the update if any list is empty, and
 * otherwise resets cache types 1 to 3, then releases the lists.
 */
package com.welnelio.exchange2.sync;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.welnelio.assistant.cache.AssistantCacheDao;
import com.welnelio.assistant.model.BaseRecord;
import com.welnelio.assistant.parser.DirectoryParser;
import com.welnelio.base.ExchangeApp;
import com.welnelio.exchange2.dao.AccountDao;
import com.welnelio.exchange2.dao.SystemDao;
import com.welnelio.exchange2.dao.SystemKey;
import com.welnelio.exchange2.model.ContactBase;
import com.welnelio.exchange2.model.AccountInfo;
import com.welnelio.exchange2.model.KeyValue;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

public class InitAssistantContactTask extends AsyncTask<String, KeyValue,KeyValue> {
    private Context context;

    /**
     * These lists are filled at the end of doInBackground and read in onPostExecute. Afterwards
     * they are cleared and set to null, so the fields cannot be used again.
     */
    private List<BaseRecord> personList = new ArrayList<BaseRecord>();
    private List<BaseRecord> groupList = new ArrayList<BaseRecord>();
    private List<BaseRecord> deptList = new ArrayList<BaseRecord>();
    private AssistantCacheDao assistantStore;

    public InitAssistantContactTask(Context context) {
        this.context = context;
    }

    @Override
    protected KeyValue doInBackground(String... params) {
        Log.i("InitAssistantContactTask", "GetSchedulePersonListTask:doInBackground");
        SAXParserFactory factory = SAXParserFactory.newInstance();
        DirectoryParser handler = new DirectoryParser();

        AccountDao accountDao = new AccountDao(((ExchangeApp) context.getApplicationContext()).getDatabase());
        ContactBase contactBase = accountDao.getDefaultAccount();

        // 本地assistant缓存数据
        assistantStore = new AssistantCacheDao(((ExchangeApp) context.getApplicationContext()).getDatabase());

        AccountInfo device = new AccountInfo(context);
        // The fields are copied across slots: pinyin into email, name into phone and fax into
        // name. The request builder reads them from those slots.
        device.setEmail(contactBase.getPinyin());
        device.setPhone(contactBase.getName());
        device.setName(contactBase.getFax());

        device.setCompany(contactBase.getCompany());

        String content = ExchangeXmlBuilder.buildAuthRequest(device);

        SystemDao systemDal = new SystemDao(((ExchangeApp) context.getApplicationContext()).getDatabase());
        String serverUrl = systemDal.getValue(SystemKey.SyncUrl);
        try {

            String syncResult = ExchangeXmlBuilder.httpPost(serverUrl, content);

            InputStream is = new ByteArrayInputStream(syncResult.getBytes());

            SAXParser parser;

            parser = factory.newSAXParser();
            parser.parse(is, handler);

            // A message element in the reply counts as an error and is returned as is, so the
            // lists stay empty and the cache is untouched.
            KeyValue kv = handler.getMessage();
            if (kv != null) {
                return kv;
            }

        } catch (SAXException e) {
            // Every failure is turned into a KeyValue that holds only the exception text, with no
            // key. onPostExecute logs it and stops.
            e.printStackTrace();
            KeyValue kv=new KeyValue();
            kv.setValue(e.getMessage());
            return kv;
        } catch (SocketException e) {
            e.printStackTrace();
            KeyValue kv=new KeyValue();
            kv.setValue(e.getMessage());
            return kv;
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
            KeyValue kv=new KeyValue();
            kv.setValue(e.getMessage());
            return kv;
        } catch (IOException e) {
            KeyValue kv=new KeyValue();
            kv.setValue(e.getMessage());
            return kv;
        } catch (Exception e) {
            KeyValue kv=new KeyValue();
            kv.setValue(e.getMessage());
            return kv;
        }

        // The lists are copied out of the parser: exchanges into personList, depts into groupList
        // and contacts into deptList. These field names decide which cache type each list gets
        // below.
        personList = new ArrayList(handler.getExchanges());
        groupList = new ArrayList(handler.getDepts());
        deptList = new ArrayList(handler.getContacts());

        return null;

    }

    @Override
    protected void onPostExecute(KeyValue result) {
        super.onPostExecute(result);
        Log.i("InitAssistantContactTask", "GetSchedulePersonListTask:onPostExecute");
        // A non-null result always means an error, whether from the server message or from an
        // exception.
        if (result!=null) {
            Log.e("InitAssistantContactTask", "访问接口报错:"+result.getValue());
            return;
        }
        // 防止出现长度为0的结果集
        if (personList.size() == 0 || groupList.size() == 0 || deptList.size()== 0) {
            return;
        }

        try {
            // 更新数据库
            assistantStore.resetCacheByType(personList, 1);
            assistantStore.resetCacheByType(groupList, 2);
            assistantStore.resetCacheByType(deptList, 3);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("InitAssistantContactTask", e.getMessage());
        } finally {
            // 释放资源
            groupList.clear();
            // This runs whether or not the resets succeeded.
            groupList = null;
            deptList.clear();
            deptList = null;
            personList.clear();
            personList = null;
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Log.i("InitAssistantContactTask", "InitAssistantContactTask:onPreExecute");
    }

}
