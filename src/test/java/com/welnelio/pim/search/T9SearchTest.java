package com.welnelio.pim.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.welnelio.exchange2.sync.Directory;
import com.welnelio.host.PhoneContactsProvider;
import com.welnelio.pim.Pim;
import com.welnelio.pim.dao.ContactDao;
import com.welnelio.pim.dao.ContactQueryHelper;
import com.welnelio.pim.model.SyncState;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The dialer's keypad search: keys on the name, digits inside the number, ranking and the prefix cache. */
@RunWith(RobolectricTestRunner.class)
public class T9SearchTest {
    private T9Search search;

    @Before
    public void setUp() {
        PhoneContactsProvider.register();
        Pim.addContact("Ann", Phone.TYPE_MOBILE, "13900001111");
        Pim.addContact("张三", Phone.TYPE_MOBILE, "13800000266");
        Pim.addContact("Bob", Phone.TYPE_MOBILE, "13900002222");
        new ContactDao(Directory.db()).insertAll(
                new ContactQueryHelper(RuntimeEnvironment.getApplication().getContentResolver()).loadContactsWithPhone());
        search = new T9Search();
    }

    /** The names found, best first, with "*" after a name matched by its keys. */
    private List<String> names(List results) {
        List<String> names = new ArrayList<String>();
        for (Object o : results) {
            SyncState state = (SyncState) o;
            names.add(search.getEntry(state).getName() + (state.isDirty() ? "*" : ""));
        }
        return names;
    }

    @Test
    public void matchesKeysOnTheNameAndDigitsInTheNumberBestFirst() {
        // "Ann" by its keys scores 3/3 of the name; 张三 only 3/11 of its number
        assertEquals("[Ann*, 张三]", names(search.search("266")).toString());
        assertEquals("[Bob]", names(search.search("2222")).toString());
        assertTrue(search.search("2667").isEmpty());
    }

    @Test
    public void typingKeyByKeyGivesWhatOneSearchGives() {
        search.search("2");
        search.search("26");
        List typed = names(search.search("266"));
        // back to a shorter prefix comes from the cache; then a new key filters again
        assertEquals("[Ann*, Bob*, 张三]", names(search.search("26")).toString());
        assertEquals(typed, names(search.search("266")));
        assertFalse(names(search.search("2")).isEmpty());
        assertEquals(names(new T9Search().search("266")), typed);
    }

    @Test
    public void aPauseOrLettersAfterMatchingKeysFindNothing() {
        // "26" matches "Ann" by its keys; "," (the dial pause) and letters are no keys
        assertTrue(search.search("26,").isEmpty());
        assertTrue(search.search("an").isEmpty());
    }
}
