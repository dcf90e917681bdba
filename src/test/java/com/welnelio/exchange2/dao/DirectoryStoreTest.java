/*
 * Checks DAO behaviour against a database filled by real downloads. setUp starts the
 * ReplacementServer, binds one account and downloads departments D11 and D12 of exchange E1 and
 * D21 of exchange E2, so each test starts from the same rows; tearDown stops the server. Tests
 * read stored columns through contactColumn or through DeptDao, ExchangeDao, AccountDao and
 * ContactDao. They assert on saved fields, department slots, cascading deletes and how many
 * results a search returns.
 */
package com.welnelio.exchange2.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.welnelio.exchange2.model.CardInfo;
import com.welnelio.exchange2.sync.Directory;
import com.welnelio.host.DirectoryService;
import com.welnelio.host.ReplacementServer;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The DAO rules the sync jobs rest on, with departments downloaded from the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class DirectoryStoreTest {

    @Before
    public void setUp() throws Exception {
        ReplacementServer.start();
        Directory.bind("13800000001", "246810");
        Directory.download("E1", "D11");
        Directory.download("E1", "D12");
        // E2's department is downloaded as well, so the cascade test can show one exchange's rows
        // surviving the deletion of another.
        Directory.download("E2", "D21");
    }

    @After
    public void tearDown() {
        ReplacementServer.stop();
    }

    /**
     * Returns the column of the first T_Contact row whose cId matches, or null when no row
     * matches; the delete tests rely on that null to prove a contact is gone. The cursor is closed
     * in finally, so a failing read does not leave it open.
     */
    private String contactColumn(String contactId, String column) {
        Cursor c = Directory.db().query("T_Contact", column, "cId=?", new String[] { contactId }, null, null, null, null);
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    @Test
    public void savedContactKeepsUnsetFieldsEmptyAndPicksTheSmsNumber() {
        // C103 has one phone: the other five type/number pairs were never set
        assertEquals("mobile", contactColumn("C103", "cTelType1"));
        // Unset pairs are stored as empty strings rather than null, so a null here would mean the
        // contact row itself is missing.
        assertEquals("", contactColumn("C103", "cTelNumber2"));
        assertEquals("", contactColumn("C103", "cTelType6"));
        // C102: a 189 number is preferred as the SMS number
        assertEquals("18900000102", contactColumn("C102", "cSmsNumber"));
    }

    @Test
    public void getDeptFillsTheSlotsItsReadersUse() {
        CardInfo dept = new DeptDao(Directory.db()).getDept("D111");
        // The CardInfo slots carry department data here: name holds the id, company the exchange
        // id, department the parent department, phone a display name, and memo a caret-separated
        // triple.
        assertEquals("D111", dept.getName());
        assertEquals("E1", dept.getCompany());
        assertEquals("D11", dept.getDepartment());
        assertEquals("行政组", dept.getPhone());
        assertEquals("E1", new DeptDao(Directory.db()).getDept("D12").getCompany());
        assertEquals("邮编^zipcode^200120", new DeptDao(Directory.db()).getDept("D12").getMemo());
    }

    @Test
    public void deleteDeptRemovesItsSubtreeAndContactsOnly() {
        DeptDao depts = new DeptDao(Directory.db());
        // Deleting D11 also removes its child D111 and C103 under that subtree, while C104 and the
        // sibling D12 stay.
        assertTrue(depts.deleteDept("D11"));
        assertFalse(depts.exists("D11"));
        assertFalse(depts.exists("D111"));
        assertEquals(null, contactColumn("C103", "cName"));
        assertEquals("刘洋", contactColumn("C104", "cName"));
        assertTrue(depts.exists("D12"));
    }

    @Test
    public void deleteExchangeCascadeLeavesOtherExchanges() {
        ExchangeDao exchanges = new ExchangeDao(Directory.db());
        // The cascade removes E1's contacts and leaves E2 with its contact C202, and exactly one
        // account row remains.
        assertTrue(exchanges.deleteExchangeCascade("E1"));
        assertFalse(exchanges.exchangeExists("E1"));
        assertEquals(null, contactColumn("C104", "cName"));
        assertTrue(exchanges.exchangeExists("E2"));
        assertEquals("孙磊", contactColumn("C202", "cName"));
        assertEquals(1, new AccountDao(Directory.db()).countAccounts());
    }

    @Test
    public void searchByNameListsAPersonOfTwoDepartmentsOnce() throws Exception {
        // 刘洋 of 市场部 also sits in 华南总机's 研发中心
        Map<String, String> attrs = new HashMap<String, String>();
        // The same person is added under E2 with the pinyin initials "ly" and D21 is downloaded
        // again, so both exchanges hold a row for them; each search form must still return one
        // entry.
        attrs.put("id", "C203");
        attrs.put("name", "刘洋");
        attrs.put("pinyin", "ly");
        attrs.put("position", "市场经理");
        attrs.put("useraccount", "13800000001");
        attrs.put("phonelist", "mobile^13800000001|homephone^02160000204");
        DirectoryService.get().addContact("D211", attrs);
        Directory.download("E2", "D21");

        ContactDao contacts = new ContactDao(Directory.db());
        assertEquals(1, contacts.searchContacts("ly", "", 0).size());
        assertEquals(1, contacts.searchContacts("刘", "", 0).size());
        assertEquals(1, contacts.searchContactsForList("刘", "", 0).size());
    }
}
