/*
 * Checks ContactSync against phone contacts added through Pim. syncPhoneContacts(false) copies
 * them into the app's table, read back through ContactDao. syncIccContacts takes the map of
 * repeated names from getDuplicateNameMap and merges the contacts sharing each name. Both tests
 * use the provider registered in setUp and the app's DatabaseManager.
 */
package com.welnelio.pim.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;

import com.welnelio.base.ExchangeApp;
import com.welnelio.database.DatabaseManager;
import com.welnelio.host.PhoneContactsProvider;
import com.welnelio.pim.Pim;
import com.welnelio.pim.dao.ContactDao;
import com.welnelio.pim.model.ContactItem;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The phone-contacts copy into T_Pim_Contacts and the merge of same-name contacts (J3). */
@RunWith(RobolectricTestRunner.class)
public class ContactSyncTest {
    private ContentResolver resolver;
    private DatabaseManager db;

    @Before
    public void setUp() {
        PhoneContactsProvider.register();
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
        db = ExchangeApp.getInstance().getDatabase();
    }

    @Test
    public void copiesPhoneContactsWithPinyinAndPreferredNumber() {
        // The name contains a space and both numbers contain separators; the sync strips them, so
        // "张 三" becomes "张三", "139 0000 1111" becomes "13900001111" and "010-8888" becomes
        // "0108888".
        String id = Pim.addContact("张 三", Phone.TYPE_WORK, "010-8888", Phone.TYPE_MOBILE, "139 0000 1111");
        new ContactSync(resolver, db).syncPhoneContacts(false);

        ContactItem item = new ContactDao(db).findContact(id);
        assertEquals("张三", item.getSortKey());
        assertEquals("zs", item.getPinyin());
        // The nickname holds the full reading with spaces, while the pinyin holds only the
        // initials.
        assertEquals("zhang san", item.getNickname());
        // the mobile number ranks before the work number
        assertEquals("13900001111", item.getContactKey());
        // The title lists type:number pairs in the order they were added: work is type 3 and
        // mobile is type 2.
        assertEquals("3:0108888,2:13900001111", item.getTitle());
    }

    @Test
    public void mergesSameNameContactsIntoOne() {
        String first = Pim.addContact("李四", Phone.TYPE_MOBILE, "13800000001");
        String second = Pim.addContact("李四", Phone.TYPE_HOME, "02312345678");
        Pim.addContact("王五", Phone.TYPE_MOBILE, "13800000003");
        ContactSync sync = new ContactSync(resolver, db);
        sync.syncPhoneContacts(false);

        ContactDao dao = new ContactDao(db);
        // Each repeated name maps to its ids joined by commas in the order they were added; 王五 is
        // unique, so it is absent.
        Map names = dao.getDuplicateNameMap();
        assertEquals(1, names.size());
        assertEquals(first + "," + second, names.get("李四"));

        // After the merge, neither old row remains in the app's table, the phone has 李四 with both
        // numbers, and two contacts remain in all.
        assertTrue(sync.syncIccContacts(names));
        assertNull(dao.findContact(first));
        assertNull(dao.findContact(second));
        Cursor c = resolver.query(Phone.CONTENT_URI, new String[] { Phone.NUMBER },
                Data.DISPLAY_NAME + " = ?", new String[] { "李四" }, Phone.NUMBER);
        assertEquals(2, c.getCount());
        c.close();
        c = resolver.query(Contacts.CONTENT_URI, null, null, null, null);
        assertEquals(2, c.getCount());
        c.close();
    }
}
