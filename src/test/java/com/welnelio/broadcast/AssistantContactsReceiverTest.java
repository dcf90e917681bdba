/*
 * Fills the assistant directory cache from the sync server and checks its departments,
 * sub-departments and people, with ReplacementServer started and an account bound before each
 * test. One test triggers the fill with the init broadcast and waits until the cache holds people.
 * The other spoils the stored password, runs InitAssistantContactTask directly, and expects the
 * rejection message and an empty cache.
 */
package com.welnelio.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;

import com.welnelio.assistant.cache.AssistantCacheDao;
import com.welnelio.assistant.model.ContactRecord;
import com.welnelio.assistant.model.DeptRecord;
import com.welnelio.base.ExchangeApp;
import com.welnelio.exchange2.model.KeyValue;
import com.welnelio.exchange2.sync.Directory;
import com.welnelio.exchange2.sync.InitAssistantContactTask;
import com.welnelio.host.ReplacementServer;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The assistant's directory cache, filled from the sync server's getscheduleauth2 reply. */
@RunWith(RobolectricTestRunner.class)
public class AssistantContactsReceiverTest {
    /**
     * Reads the same directory database the fill writes to.
     */
    private final AssistantCacheDao cache = new AssistantCacheDao(Directory.db());

    @Before
    public void setUp() throws Exception {
        ReplacementServer.start();
        Directory.bind("13800000001", "246810");
    }

    @After
    public void tearDown() {
        ReplacementServer.stop();
    }

    @Test
    public void initBroadcastFillsTheCacheWithTheAccountsDirectory() throws Exception {
        ExchangeApp.getInstance().sendBroadcast(new Intent("com.welnelio.broadcast.ACTION_INIT_ASSISTANT_CONTACTS"));
        Directory.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The wait ends once D12 has people; the other checks read the cache only after
                // that point.
                return !cache.getCacheList("D12").isEmpty();
            }
        });
        // Top-level departments of E1 are asked for with an empty parent id; two are expected, and
        // the first one's name is checked.
        List<DeptRecord> top = cache.getDeptCache("E1", "");
        assertEquals(2, top.size());
        assertEquals("总经理办公室", top.get(0).getName());
        // D11 has sub-departments and D12 has none.
        assertTrue(cache.hasSubDeptCache("D11"));
        assertFalse(cache.hasSubDeptCache("D12"));
        assertEquals("行政组", cache.getDeptCache("E1", "D11").get(0).getName());
        ContactRecord person = cache.getCacheList("D12").get(0);
        assertEquals("刘洋", person.getName());
        assertEquals("市场经理", person.getPosition());
        assertEquals("13800000001", person.getUserAccount());
        // Contact C104 is cached, and the fill stamps a positive reset time.
        assertTrue(cache.hasCache("C104"));
        assertTrue(cache.getResetTime() > 0);
    }

    @Test
    public void rejectedAccountLeavesTheCacheEmpty() throws Exception {
        ContentValues wrong = new ContentValues();
        wrong.put("aPassword", "wrong");
        // A null where clause updates every account row, so the bound account's password no longer
        // matches.
        Directory.db().update("T_Account", wrong, null);
        InitAssistantContactTask task = new InitAssistantContactTask(ExchangeApp.getInstance());
        // get waits up to 10 seconds for the task's result, the error KeyValue, and throws if it
        // takes longer.
        KeyValue error = task.execute().get(10, TimeUnit.SECONDS);
        // Idles the main looper so any completion work the task posted there runs before the cache
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("账号无效", error.getValue());
        // A rejected account writes no departments at all.
        assertTrue(cache.getDeptCache("E1", "").isEmpty());
    }
}
