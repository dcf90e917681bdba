/*
 * Drives the directory screens under Robolectric against a replacement server. Before each test
 * the server is started, an account is bound, and departments D11 and D12 of exchange E1 are
 * downloaded. After each test the server is stopped. Each test builds an activity from an Intent
 * shaped like the one its caller sends, then waits with Directory.idleUntil until the adapter
 * reaches an expected count. It then clicks a row and reads the Intent that the shadow recorded as
 * next started, often feeding it into the next screen. deptList and walk share this build, wait
 * and click pattern, and walk recurses through department lists to collect contact names.
 */
package com.welnelio.exchange2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ContextMenu;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import com.welnelio.control.Titlebar;
import com.welnelio.exchange2.dao.ContactColumn;
import com.welnelio.exchange2.dao.DeptColumn;
import com.welnelio.exchange2.dao.ExchangeColumn;
import com.welnelio.exchange2.model.ContactField;
import com.welnelio.exchange2.model.FieldType;
import com.welnelio.exchange2.sync.Directory;
import com.welnelio.host.ReplacementServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.util.ReflectionHelpers;

/** The directory tab and the screens below it: exchanges, contacts, contact and department details, search. */
@RunWith(RobolectricTestRunner.class)
public class DirectoryScreensTest {
    @Before
    public void setUp() throws Exception {
        // Started before bind and the downloads. tearDown stops it after every test, so each test
        // repeats this setup.
        ReplacementServer.start();
        Directory.bind("13800000001", "246810");
        // These two downloads give E1 two departments, the count that deptList waits for.
        Directory.download("E1", "D11");
        Directory.download("E1", "D12");
    }

    @After
    public void tearDown() {
        ReplacementServer.stop();
    }

    /**
     * Opens E1's department list with extras keyed by the ExchangeColumn names. It returns only
     * when the adapter holds 2 rows, so callers can click or read rows straight away.
     */
    private static DeptListActivity deptList() throws Exception {
        Intent intent = new Intent().putExtra(ExchangeColumn.eId.toString(), "E1").putExtra(ExchangeColumn.eName.toString(), "华东总机");
        final DeptListActivity screen = Robolectric.buildActivity(DeptListActivity.class, intent).setup().get();
        // setup() returning does not mean the adapter is full, so the test waits on its count
        // instead of reading it at once.
        Directory.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return screen.adapter.getCount() == 2;
            }
        });
        return screen;
    }

    /** Opens the screen `from` started: each row of a department list in turn, or a contact list's names. */
    private static void walk(Activity from, List<String> reached) throws Exception {
        // getNextStartedActivity consumes the recorded intent, so each call of walk handles
        // exactly the one screen the preceding click started.
        final Intent next = shadowOf(from).getNextStartedActivity();
        // A contact list ends the recursion. Anything else must be a department list, as the
        // assertion below requires.
        if (next.getComponent().getClassName().equals(ContactsListActivity.class.getName())) {
            final ContactsListActivity contacts = Robolectric.buildActivity(ContactsListActivity.class, next).setup().get();
            Directory.idleUntil(new Callable<Boolean>() {
                public Boolean call() {
                    // The department row put its contact count in the intent as a string. The wait
                    // ends only when that many contacts are loaded.
                    return contacts.adapter.getCount() == Integer.parseInt(next.getStringExtra(DeptColumn.dContactsCount.toString()));
                }
            });
            for (int i = 0; i < contacts.adapter.getCount(); i++) {
                // Rows are maps keyed by ContactColumn names. Names are appended in adapter order,
                // and that order fixes the expected string in the test.
                reached.add(((Map) contacts.adapter.getItem(i)).get(ContactColumn.cName.toString()).toString());
            }
            return;
        }
        assertEquals(DeptListActivity.class.getName(), next.getComponent().getClassName());
        final DeptListActivity depts = Robolectric.buildActivity(DeptListActivity.class, next).setup().get();
        Directory.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // No expected row count is at hand for a sub-list, so any non-empty list ends the
                // wait.
                return depts.adapter.getCount() > 0;
            }
        });
        for (int i = 0; i < depts.adapter.getCount(); i++) {
            // Each click starts one activity and the recursive call consumes it before the next
            // click, so the traversal is depth-first in row order.
            shadowOf(depts.listView).performItemClick(i);
            walk(depts, reached);
        }
    }

    @Test
    public void exchangeTabShowsTheOnlyExchangeOrTheListFromWhichEveryContactIsReached() throws Exception {
        // LocalActivityManager's launch asks the package manager about SDK sandboxes, which Robolectric can't answer.
        FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
        flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
        // Swaps the static flag source read through Flags for the fake, with the sandbox flag off,
        // before the tab is built.
        ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
        // With only E1 present, the tab's first child holds the department list directly rather
        // than an exchange list.
        ExchangeActivity tab = Robolectric.buildActivity(ExchangeActivity.class).setup().get();
        ViewGroup content = (ViewGroup) tab.findViewById(R.id.exchange_content_layout);
        assertTrue(content.getChildAt(0).findViewById(R.id.exchange_dept_list_listview) != null);

        // Adding a second exchange changes what the tab shows. A new tab is built because the
        // first was created before E2 existed.
        Directory.download("E2", "D21");
        tab = Robolectric.buildActivity(ExchangeActivity.class).setup().get();
        content = (ViewGroup) tab.findViewById(R.id.exchange_content_layout);
        final ListView exchanges = (ListView) content.getChildAt(0).findViewById(R.id.exchange_list_listview);
        Directory.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return exchanges.getAdapter().getCount() == 2;
            }
        });
        // exchange, departments, contacts: every contact of the data is on a contact list
        List<String> reached = new ArrayList<String>();
        // There are two exchange rows, each walked to its contact lists. The seven expected names
        // come from E1's two departments followed by E2's D21.
        for (int i = 0; i < 2; i++) {
            shadowOf(exchanges).performItemClick(i);
            walk(tab, reached);
        }
        assertEquals("[王强, 张伟, 李娜, 刘洋, 陈静, 孙磊, 赵敏]", reached.toString());
    }

    @Test
    public void contactRowOpensDetailsWhoseNumberIsCalled() throws Exception {
        // as DeptItemClickListener sends it
        Intent intent = new Intent().putExtra(DeptColumn.dId.toString(), "D12").putExtra(DeptColumn.dName.toString(), "市场部")
                .putExtra(DeptColumn.dContactsCount.toString(), "2");
        // The count is passed as the string "2", the form walk parses with Integer.parseInt.
        final ContactsListActivity list = Robolectric.buildActivity(ContactsListActivity.class, intent).setup().get();
        Directory.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.adapter.getCount() == 2;
            }
        });
        // Row 0 is expected to be contact C104. Its detail title combines the name with the
        // position in parentheses.
        shadowOf((ListView) list.findViewById(R.id.exchange_contacts_list_listview)).performItemClick(0);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals("C104", next.getStringExtra(ContactColumn.cId.toString()));

        ContactsDetailsActivity details = Robolectric.buildActivity(ContactsDetailsActivity.class, next).setup().get();
        assertEquals("刘洋(市场经理)", ((Titlebar) details.findViewById(R.id.exchange_contacts_details_titlebar)).getText().toString());
        ListView rows = (ListView) details.findViewById(R.id.exchange_contacts_details_listview);
        // The first detail row is the phone number. Clicking it must start ACTION_CALL with a tel:
        // URI.
        shadowOf(rows).performItemClick(0);
        Intent call = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000001", call.getDataString());
    }

    @Test
    public void searchBarFindsContactsOfTheExchange() throws Exception {
        // deptList has already waited for the departments, so the search bar and its text view
        // exist.
        DeptListActivity depts = deptList();
        depts.condition.getmAutoCompleteTextView().setText("zw"); // initials of 张伟
        ViewGroup bar = depts.condition;
        // Child 1 of the search bar is clicked as its search button. The test relies on that child
        // order.
        bar.getChildAt(1).performClick();
        Intent search = shadowOf(depts).getNextStartedActivity();
        assertEquals(SearchContactsActivity.class.getName(), search.getComponent().getClassName());

        final SearchContactsActivity results = Robolectric.buildActivity(SearchContactsActivity.class, search).setup().get();
        final ListView list = (ListView) results.findViewById(R.id.exchange_contacts_search_listview);
        Directory.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Exactly one of E1's contacts is expected to match the initials.
                return list.getAdapter().getCount() == 1;
            }
        });
        shadowOf(list).performItemClick(0);
        assertEquals("C101", shadowOf(results).getNextStartedActivity().getStringExtra(ContactColumn.cId.toString()));
    }

    @Test
    public void deptMenuShowsDetailsWithTheExchangeNumber() throws Exception {
        DeptListActivity depts = deptList();
        // The anonymous item returns an AdapterContextMenuInfo for position 0, which
        // onContextItemSelected reads to find the row. Item id 0 and group 1 are the values used
        // to pick the entry.
        RoboMenuItem item = new RoboMenuItem(0) { // "部门详情" on the first row
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                // The target view is null. Only the position and id are supplied.
                return new AdapterView.AdapterContextMenuInfo(null, 0, 0);
            }
        };
        item.setGroupId(1);
        depts.onContextItemSelected(item);
        Intent next = shadowOf(depts).getNextStartedActivity();
        // This screen's extra uses the literal key "deptId", not a DeptColumn name like the other
        // screens.
        assertEquals("D11", next.getStringExtra("deptId"));

        DeptDetailsActivity details = Robolectric.buildActivity(DeptDetailsActivity.class, next).setup().get();
        ListView rows = (ListView) details.findViewById(R.id.exchange_dept_details_listview);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            // Only rows typed EXCHANGE are clicked, so the asserted intent comes from the
            // exchange-number row wherever it sits.
            if (((ContactField) rows.getAdapter().getItem(i)).type == FieldType.EXCHANGE) {
                shadowOf(rows).performItemClick(i);
            }
        }
        assertEquals("tel:02160000000", shadowOf(details).getNextStartedActivity().getDataString());
    }
}
