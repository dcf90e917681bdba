package com.welnelio.pim.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import com.welnelio.base.ExchangeApp;
import com.welnelio.database.DatabaseManager;
import com.welnelio.host.PhoneContactsProvider;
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

    /** Adds a phone contact with the given numbers (type, number pairs); returns its id. */
    static String addContact(ContentResolver resolver, String name, Object... phones) {
        long raw = ContentUris.parseId(resolver.insert(RawContacts.CONTENT_URI, new ContentValues()));
        ContentValues v = new ContentValues();
        v.put(Data.RAW_CONTACT_ID, raw);
        v.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
        v.put(StructuredName.DISPLAY_NAME, name);
        resolver.insert(Data.CONTENT_URI, v);
        for (int i = 0; i < phones.length; i += 2) {
            v = new ContentValues();
            v.put(Data.RAW_CONTACT_ID, raw);
            v.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
            v.put(Phone.TYPE, (Integer) phones[i]);
            v.put(Phone.NUMBER, (String) phones[i + 1]);
            resolver.insert(Data.CONTENT_URI, v);
        }
        return String.valueOf(raw);
    }

    @Test
    public void copiesPhoneContactsWithPinyinAndPreferredNumber() {
        String id = addContact(resolver, "张 三", Phone.TYPE_WORK, "010-8888", Phone.TYPE_MOBILE, "139 0000 1111");
        new ContactSync(resolver, db).syncPhoneContacts(false);

        ContactItem item = new ContactDao(db).findContact(id);
        assertEquals("张三", item.getSortKey());
        assertEquals("zs", item.getPinyin());
        assertEquals("zhang san", item.getNickname());
        // the mobile number ranks before the work number
        assertEquals("13900001111", item.getContactKey());
        assertEquals("3:0108888,2:13900001111", item.getTitle());
    }

    @Test
    public void mergesSameNameContactsIntoOne() {
        String first = addContact(resolver, "李四", Phone.TYPE_MOBILE, "13800000001");
        String second = addContact(resolver, "李四", Phone.TYPE_HOME, "02312345678");
        addContact(resolver, "王五", Phone.TYPE_MOBILE, "13800000003");
        ContactSync sync = new ContactSync(resolver, db);
        sync.syncPhoneContacts(false);

        ContactDao dao = new ContactDao(db);
        Map names = dao.getDuplicateNameMap();
        assertEquals(1, names.size());
        assertEquals(first + "," + second, names.get("李四"));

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
