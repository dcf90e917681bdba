package com.welnelio.exchange2.sync;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.welnelio.base.ExchangeApp;
import com.welnelio.database.DatabaseManager;
import com.welnelio.exchange2.dao.AccountDao;
import com.welnelio.exchange2.dao.DeptDao;
import com.welnelio.exchange2.dao.ExchangeDao;
import com.welnelio.exchange2.dao.SystemDao;
import com.welnelio.exchange2.dao.SystemKey;
import com.welnelio.exchange2.model.AccountInfo;
import com.welnelio.host.ReplacementServer;
import com.welnelio.util.DeviceInfo;

import java.io.ByteArrayInputStream;
import java.util.concurrent.Callable;

import javax.xml.parsers.SAXParserFactory;

import org.w3c.dom.Element;

/** Test helper: the app's own requests that put a bound account and a downloaded department in place. */
public final class Directory {
    private Directory() {
    }

    public static DatabaseManager db() {
        return ExchangeApp.getInstance().getDatabase();
    }

    public static String post(String xml) {
        return ExchangeXmlBuilder.httpPost(new SystemDao(db()).getValue(SystemKey.SyncUrl), xml);
    }

    /** Binds the accounts of a login number with its validation code, as the code-binding screen does. */
    public static void bind(String login, String code) throws Exception {
        AccountInfo device = new AccountInfo(ExchangeApp.getInstance());
        AccountListXmlHandler handler = new AccountListXmlHandler();
        parse(post(ExchangeXmlBuilder.buildAccountValidRequest(device, login, code)), handler);
        new AccountDao(db()).insertAll(handler.getAccounts());
    }

    /** Downloads one department (contactslist) and stores it, as the download screen does. */
    public static FullSyncHandler download(String exchangeId, String deptId) throws Exception {
        AccountInfo account = ExchangeXmlBuilder.loadAccountByExchangeId(db(), new DeviceInfo(ExchangeApp.getInstance()), exchangeId);
        FullSyncHandler handler = new FullSyncHandler();
        parse(post(ExchangeXmlBuilder.buildLevelDeptRequest(account, ApiMethod.contactslist, "*", deptId)), handler);
        if (handler.getMessage() == null && new DeptDao(db()).deleteDept(deptId)) {
            new ExchangeDao(db()).saveExchange(handler.getExchange(), handler.getDepts(), handler.getContacts());
        }
        return handler;
    }

    /** Makes contactslist answer with 市场部 and one contact without an msn attribute, a reply the save cannot store. */
    public static void answerContactsWithoutMsn() {
        ReplacementServer.get().operator("contactslist", new ReplacementServer.Operator() {
            public String reply(Element request) {
                return "<?xml version=\"1.0\" encoding=\"utf-8\"?><root><exchange id=\"E1\" name=\"华东总机\" exchangenum=\"02160000000\" pinyin=\"hdzj\">"
                        + "<dept id=\"D12\" name=\"市场部\" parentid=\"\" orderby=\"2\" count=\"1\" pinyin=\"scb\" synctime=\"20260102000000\" ext=\"\"/>"
                        + "<contact deptid=\"D12\" topdeptid=\"D12\" id=\"C104\" name=\"刘洋\" pinyin=\"ly\" sex=\"0\" position=\"市场经理\" email=\"\" orderby=\"1\" phonelist=\"mobile^13800000001\"/></exchange></root>";
            }
        });
    }

    public static void parse(String xml, org.xml.sax.helpers.DefaultHandler handler) throws Exception {
        SAXParserFactory.newInstance().newSAXParser().parse(new ByteArrayInputStream(xml.getBytes("UTF-8")), handler);
    }

    /** Idles the main looper until the condition holds (background tasks run on real threads). */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(25);
        }
        assertTrue("timed out", condition.call());
    }
}
