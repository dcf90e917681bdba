/*
 * Drives the dialer screen through Robolectric against a phone holding one contact and two calls.
 * setUp registers the contacts and call-log providers, starts CoreService, adds the contact and
 * the calls, then builds Dial2Activity and waits until its call-log list shows both calls and its
 * loader exists. Each test then presses keypad views or menu items and checks the lists, the dial
 * pad's number, the started call intent, or the phone's call log and the app's table after
 * clearing.
 */
package com.welnelio.pim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.ListView;

import com.welnelio.exchange2.R;
import com.welnelio.exchange2.sync.Directory;
import com.welnelio.host.CallLogProvider;
import com.welnelio.host.PhoneContactsProvider;
import com.welnelio.pim.model.SortableName;
import com.welnelio.service.CoreService;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The dialer: call log, keypad search (J4) and clearing the whole call log (J5). */
@RunWith(RobolectricTestRunner.class)
public class DialerTest {
    /**
     * The activity under test, built anew before each test; the tests read its package-visible
     * fields loader, keyword, callLogAdapter, searchAdapter and dialPanel directly.
     */
    private Dial2Activity dialer;

    @Before
    public void setUp() throws Exception {
        // Both providers are registered before the service starts and before any insert, so the
        // inserts and the service's queries have somewhere to go.
        PhoneContactsProvider.register();
        CallLogProvider.register();
        // the phone's changes reach the database through CoreService's observers
        Robolectric.buildService(CoreService.class).create();
        Pim.addContact("Ann", Phone.TYPE_MOBILE, "13900001111");
        // This missed call is dated a second before Ann's call; the first test expects Ann's call
        // at position 0 and this one at position 1.
        Pim.addCall("02312345678", System.currentTimeMillis() - 1000, Calls.MISSED_TYPE, null);
        // Runs the main-thread work queued by this insert before the second call is added.
        shadowOf(Looper.getMainLooper()).idle();
        Pim.addCall("13900001111", System.currentTimeMillis(), Calls.INCOMING_TYPE, "Ann");
        shadowOf(Looper.getMainLooper()).idle();
        dialer = Robolectric.buildActivity(Dial2Activity.class).setup().get();
        final ListView calls = (ListView) dialer.findViewById(R.id.dial2_calllog_list);
        // The list fills asynchronously, so the test polls until both calls are in the adapter and
        // the loader exists; the keypad test needs the loader to turn a search item into a contact
        // entry.
        Directory.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return calls.getAdapter().getCount() == 2 && dialer.loader != null;
            }
        });
    }

    @Test
    public void listsTheCallsAndFindsANameByItsKeys() throws Exception {
        assertEquals("Ann", dialer.callLogAdapter.getLogItem(0).getSortName());
        assertEquals("02312345678", dialer.callLogAdapter.getLogItem(1).getPhoneAllNo());

        // Keys 2, 6, 6 type the keyword "266"; on a phone keypad they carry A, N and N, which is
        // how "Ann" matches.
        for (int key : new int[] { R.id.panel_dial_2, R.id.panel_dial_6, R.id.panel_dial_6 }) {
            dialer.findViewById(key).performClick();
        }
        final ListView results = (ListView) dialer.findViewById(R.id.dial2_search_list);
        // The search runs after the keys are pressed, so the test waits for both the keyword and
        // at least one result.
        Directory.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "266".equals(dialer.keyword) && results.getAdapter().getCount() > 0;
            }
        });
        // Once a keyword is typed, the search list is shown and the call-log list is hidden.
        assertEquals(View.VISIBLE, results.getVisibility());
        assertEquals(View.GONE, dialer.findViewById(R.id.dial2_calllog_list).getVisibility());
        SortableName found = dialer.loader.getEntry(dialer.searchAdapter.getSearchItem(0));
        assertEquals("Ann", found.getName());

        // a tapped result puts its number into the pad
        shadowOf(results).populateItems();
        // populateItems has laid out the rows, so getChildAt(0) returns a view for the click.
        results.performItemClick(results.getChildAt(0), 0, 0);
        assertEquals("13900001111", dialer.dialPanel.getNumber().toString());
    }

    @Test
    public void callsTheNumberWithItsPoundKey() throws Exception {
        // The pound key stays in the number: 1, #, 2 gives "1#2" as the call URI's scheme-specific
        // part.
        for (int key : new int[] { R.id.panel_dial_1, R.id.panel_dial_sharp, R.id.panel_dial_2 }) {
            dialer.findViewById(key).performClick();
        }
        dialer.findViewById(R.id.panel_dial_call).performClick();
        Intent call = shadowOf(dialer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("1#2", call.getData().getSchemeSpecificPart());
    }

    @Test
    public void backspaceDeletesAnAddedPause() throws Exception {
        dialer.findViewById(R.id.panel_dial_1).performClick();
        // The pause comes from the options menu, not a key; one backspace removes it and leaves
        // "1".
        shadowOf(dialer).clickMenuItem(R.id.opt_dial_pause);
        dialer.findViewById(R.id.panel_dial_backspace).performClick();
        assertEquals("1", dialer.dialPanel.getNumber().toString());
    }

    @Test
    public void clearsTheWholeCallLog() throws Exception {
        // Clearing asks for confirmation first; the positive button runs it.
        shadowOf(dialer).clickMenuItem(R.id.opt_calllog_callclearall);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The clear runs in the background, and the success toast marks its end.
        Directory.idleUntil(new GroupScreensTest.Toasted("通话记录全部清除成功。"));
        // The phone's call log, the app's T_CallLog table and the adapter are each checked, so the
        // clear has to reach all three.
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(Calls.CONTENT_URI, null, null, null, null);
        assertEquals(0, c.getCount());
        c.close();
        c = Directory.db().rawQuery("select count(*) from T_CallLog");
        c.moveToFirst();
        assertEquals(0, c.getInt(0));
        c.close();
        assertEquals(0, dialer.callLogAdapter.getCount());
    }
}
