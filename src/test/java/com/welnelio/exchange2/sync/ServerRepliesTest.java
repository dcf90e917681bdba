/*
 * Sends the app's own request builders to ReplacementServer and feeds the replies to the sync
 * parsers. It checks that error replies land in each handler's message or error with empty
 * results. It also checks that a contact added on the server shows up in the next modifyinfo
 * change check and disappears after a fresh download. Finally, it checks that correction text
 * containing an ampersand reaches the server unchanged. Each test binds the login's accounts
 * first, and the account helper reloads the stored account for the exchange requested.
 */
package com.welnelio.exchange2.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.welnelio.base.ExchangeApp;
import com.welnelio.exchange2.dao.DeptDao;
import com.welnelio.exchange2.model.AccountInfo;
import com.welnelio.host.DirectoryService;
import com.welnelio.host.ReplacementServer;
import com.welnelio.util.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The parsers on the server's error replies and change lists, as the sync jobs send and read them. */
@RunWith(RobolectricTestRunner.class)
public class ServerRepliesTest {

    @Before
    public void setUp() throws Exception {
        ReplacementServer.start();
        Directory.bind("13800000001", "246810");
    }

    @After
    public void tearDown() {
        ReplacementServer.stop();
    }

    /**
     * Reads the stored account of the exchange each time, so requests use whatever the bind or the
     * last download left in the database.
     */
    private AccountInfo account(String exchangeId) {
        return ExchangeXmlBuilder.loadAccountByExchangeId(Directory.db(), new DeviceInfo(ExchangeApp.getInstance()), exchangeId);
    }

    @Test
    public void errorRepliesReachTheHandlersMessage() throws Exception {
        // a department of another exchange: the download keeps nothing
        FullSyncHandler full = Directory.download("E1", "D21");
        assertNotNull(full.getMessage());
        // Directory.download saves only when the handler has no message. An error reply therefore
        // leaves no contacts and no stored D21.
        assertTrue(full.getContacts().isEmpty());
        assertTrue(!new DeptDao(Directory.db()).exists("D21"));

        // a wrong validation code binds nothing
        AccountListXmlHandler accounts = new AccountListXmlHandler();
        // The login 13900000101 with code 000000 is expected to be rejected by the server.
        Directory.parse(Directory.post(ExchangeXmlBuilder.buildAccountValidRequest(
                new AccountInfo(ExchangeApp.getInstance()), "13900000101", "000000")), accounts);
        assertNotNull(accounts.getMessage());
        assertTrue(accounts.getAccounts().isEmpty());

        // an account the server destroyed: department lists and checks answer with an error
        DirectoryService.get().destroyAccount("E1", "13800000001");
        DeptCountHandler depts = new DeptCountHandler();
        Directory.parse(Directory.post(ExchangeXmlBuilder.buildApiRequest(account("E1"), ApiMethod.deptlist)), depts);
        // The destroyed account's department list comes back with error key 1004 and no
        // departments.
        assertEquals("1004", depts.getMessage().getKey());
        assertTrue(depts.getDepts().isEmpty());
        DeptModifyParser check = new DeptModifyParser();
        Map<String, String> syncTimes = new HashMap<String, String>();
        // The change check sends one sync time per top department. Here D11 is sent with a
        // timestamp even though the server has dropped the account.
        syncTimes.put("D11", "20260101000000");
        Directory.parse(Directory.post(ExchangeXmlBuilder.buildCheckTopDeptModifyRequest(account("E1"), "E1", syncTimes)), check);
        assertNotNull(check.getError());
    }

    @Test
    public void aContactAddedOnTheServerShowsInTheNextChangeCheck() throws Exception {
        // The department is downloaded before the server adds C106. The change check then compares
        // the server against this stored state.
        Directory.download("E1", "D12");
        Map<String, String> contact = new HashMap<String, String>();
        contact.put("id", "C106");
        contact.put("name", "周婷");
        contact.put("sex", "1");
        DirectoryService.get().addContact("D12", contact);

        SyncResultHandler handler = new SyncResultHandler();
        // The request body is built from the departments stored for E1, so it reflects the last
        // download.
        String body = ExchangeXmlBuilder.buildExchangeDeptXml(Directory.db(), "E1", true);
        Directory.parse(Directory.post(ExchangeXmlBuilder.buildApiRequestBody(account("E1"), ApiMethod.modifyinfo, body)), handler);

        assertNull(handler.getMessage());
        // A note of "1" is expected when the server has changes to report, and "0" when it has
        // none, as the second check shows.
        assertEquals("1", handler.getExchange().getNote());
        assertEquals(1, handler.getAddCount());
        assertEquals("周婷", handler.getAddedIds().get(0));

        // once downloaded again, nothing is left to report
        Directory.download("E1", "D12");
        handler = new SyncResultHandler();
        body = ExchangeXmlBuilder.buildExchangeDeptXml(Directory.db(), "E1", true);
        Directory.parse(Directory.post(ExchangeXmlBuilder.buildApiRequestBody(account("E1"), ApiMethod.modifyinfo, body)), handler);
        // After the re-download the stored state matches the server, so the note drops to "0".
        assertEquals("0", handler.getExchange().getNote());
    }

    @Test
    public void aCorrectionWithAnAmpersandReachesTheServerAsTyped() throws Exception {
        String text = "分机改为 8 & 9";
        // A bare '&' is not legal in XML text. This passes only if the request builder escapes it
        // and the server's parser turns it back into the typed character.
        Directory.post(ExchangeXmlBuilder.buildContactRequest(account("E1"), ApiMethod.recoverynumber, "C104", text));

        assertEquals(1, DirectoryService.get().received("recoverynumber").size());
        assertEquals(text, DirectoryService.get().received("recoverynumber").get(0).getAttribute("userprovidemsg"));
    }
}
