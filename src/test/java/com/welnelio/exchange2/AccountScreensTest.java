/*
 * Drives the account screens with Robolectric against the replacement directory server. login()
 * fills in the number and validation code on AccountNew2Activity and waits for the reply. The
 * tests cover an accepted code, a refused code and a refusal that comes without a text. With the
 * accounts bound through Directory.bind, they then open the account list from MoreActivity, update
 * it, and open a row's details. They also check that the list empties on resume once its exchanges
 * have been deleted. The last test files an info correction while offline and expects it to be
 * queued and sent by SyncManager once the network is back.
 */
package com.welnelio.exchange2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welnelio.base.ExchangeApp;
import com.welnelio.control.StyleListView;
import com.welnelio.exchange2.dao.AccountDao;
import com.welnelio.exchange2.dao.ExchangeDao;
import com.welnelio.exchange2.dao.RequestCacheDao;
import com.welnelio.exchange2.model.ContactEvent;
import com.welnelio.exchange2.sync.Directory;
import com.welnelio.host.DirectoryService;
import com.welnelio.host.ReplacementServer;
import com.welnelio.other.MoreActivity;
import com.welnelio.util.SyncManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.w3c.dom.Element;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The account screens: binding by validation code, the account list's update, details and correction. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    private final ExchangeApp app = ExchangeApp.getInstance();
    /**
     * Reads the same database the screens write, so the bound accounts can be counted directly.
     */
    private final AccountDao accounts = new AccountDao(Directory.db());

    @Before
    public void setUp() throws Exception {
        ReplacementServer.start();
    }

    @After
    public void tearDown() {
        ReplacementServer.stop();
    }

    /**
     * Types the number and code, presses login, then idles until the progress dialog has closed,
     * so the assertions see the screen after the server's reply is handled.
     */
    private AccountNew2Activity login(String phone, String code) throws Exception {
        final AccountNew2Activity screen = Robolectric.buildActivity(AccountNew2Activity.class).setup().get();
        ((EditText) screen.findViewById(R.id.accountnew2_loginnumber)).setText(phone);
        ((EditText) screen.findViewById(R.id.accountnew2_validcode)).setText(code);
        screen.findViewById(R.id.accountnew2_login).performClick();
        Directory.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !screen.progressDialog.isShowing();
            }
        });
        return screen;
    }

    @Test
    public void theValidationCodeBindsTheAccountsOfTheNumber() throws Exception {
        // The code is accepted: both accounts of the number are stored, the screen closes itself,
        // and one accountlist request reaches the server.
        AccountNew2Activity screen = login("13800000001", "246810");

        assertEquals(2, accounts.getAllAccounts().size());
        assertTrue(screen.isFinishing());
        assertEquals(1, DirectoryService.get().received("accountlist").size());
    }

    @Test
    public void aRefusedValidationCodeBindsNothing() throws Exception {
        // The refusal binds nothing, shows the server's error text as a toast and clears the code
        // field for another try.
        AccountNew2Activity screen = login("13800000001", "999999");

        assertEquals(0, accounts.getAllAccounts().size());
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((EditText) screen.findViewById(R.id.accountnew2_validcode)).getText().toString());
    }

    @Test
    public void aRefusalWithoutATextIsShownAsAFailure() throws Exception {
        // Replaces the accountlist reply with a refusal result that has no message text, so this
        // covers the screen's handling of a refusal without text.
        ReplacementServer.get().operator("accountlist", new ReplacementServer.Operator() {
            public String reply(Element request) {
                return "<?xml version=\"1.0\" encoding=\"utf-8\"?><root><message result=\"1002\"/></root>";
            }
        });
        AccountNew2Activity screen = login("13800000001", "246810");

        assertEquals(0, accounts.getAllAccounts().size());
        // On a refusal the screen stays open, unlike after an accepted code.
        assertFalse(screen.isFinishing());
        assertEquals("", ((EditText) screen.findViewById(R.id.accountnew2_validcode)).getText().toString());
    }

    /** The departments the account rows show, as AccountListAdapter lays out deptfullname. */
    private static List<String> deptNames(AccountListActivity list) {
        // populateItems lays out the adapter's rows as children; without it getChildCount could be
        // zero and the name list empty.
        ListView rows = ((StyleListView) list.findViewById(R.id.accountlist_list)).getListView();
        shadowOf(rows).populateItems();
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            names.add(((TextView) rows.getChildAt(i).findViewById(R.id.accountlist_item_deptname)).getText().toString());
        }
        return names;
    }

    @Test
    public void accountListFromMoreShowsTheDepartmentsUpdatesAllAndOpensARow() throws Exception {
        Directory.bind("13800000001", "246810");
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        ListView entries = (ListView) more.findViewById(R.id.listviewrounded_list);
        // getView builds the row view at position 7, and clicking it starts the next activity,
        // which shadowOf(more) records.
        entries.getAdapter().getView(7, null, entries).performClick(); // 帐号管理
        Intent opened = shadowOf(more).getNextStartedActivity();
        assertEquals(AccountListActivity.class.getName(), opened.getComponent().getClassName());
        AccountListActivity list = Robolectric.buildActivity(AccountListActivity.class, opened).setup().get();
        assertEquals(Arrays.asList("市场部", "研发中心\n测试组"), deptNames(list)); // from accountlist

        list.findViewById(R.id.accountlist_update_info).performClick();
        // Idles until the success toast appears, since the update runs in the background.
        Directory.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "更新成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // One userinfo request for each of the two bound accounts.
        assertEquals(2, DirectoryService.get().received("userinfo").size());
        assertEquals(Arrays.asList("市场部", "研发中心\n测试组"), deptNames(list)); // from userinfo

        // The row is the first child laid out by deptNames above; a long click on it opens the
        // detail screen.
        View row = ((StyleListView) list.findViewById(R.id.accountlist_list)).getListView().getChildAt(0);
        row.performLongClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(AccountDetailActivity.class.getName(), intent.getComponent().getClassName());
        AccountDetailActivity detail = Robolectric.buildActivity(AccountDetailActivity.class, intent).setup().get();
        // The detail screen shows the first account's name.
        assertEquals("刘洋", ((TextView) detail.findViewById(R.id.accountdetail_name)).getText().toString());
    }

    @Test
    public void accountListEmptiesWhenItsLastAccountsWereDeletedMeanwhile() throws Exception {
        Directory.bind("13800000001", "246810");
        ActivityController<AccountListActivity> controller = Robolectric.buildActivity(AccountListActivity.class).setup();
        assertEquals(2, deptNames(controller.get()).size());

        // as the destroyed-accounts check does while the screen is in the background
        ExchangeDao exchanges = new ExchangeDao(Directory.db());
        exchanges.deleteExchangeCascade("E1");
        exchanges.deleteExchangeCascade("E2");
        // Pausing and resuming makes the list reload from the database, which now holds no account
        // for either exchange.
        controller.pause().resume();

        assertEquals(0, deptNames(controller.get()).size());
    }

    @Test
    public void anOwnInfoCorrectionIsQueuedWhileOfflineAndSentLater() throws Exception {
        Directory.bind("13800000001", "246810");
        AccountListActivity list = Robolectric.buildActivity(AccountListActivity.class).setup().get();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network, so the correction cannot be sent right away.
        shadowOf(cm).setActiveNetworkInfo(null);

        // The form's neutral button leads to a second dialog whose neutral button confirms; the
        // main looper is idled after each click so the next dialog exists before it is read.
        list.findViewById(R.id.accountlist_recovery).performClick();
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        ((CheckBox) form.findViewById(R.id.recovery_name_ckb)).setChecked(true);
        ((EditText) form.findViewById(R.id.recovery_name_edit)).setText("刘阳");
        form.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        java.util.List queued = new RequestCacheDao(Directory.db()).queryAll();
        // Exactly one cached request, none received by the server yet.
        assertEquals(1, queued.size());
        assertEquals(0, DirectoryService.get().received("recoverynumber").size());
        assertEquals("recoverynumber", ((ContactEvent) queued.get(0)).getLabel());

        // back online, the queued requests go out with the next sync (OnlineService starts it)
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ReflectionHelpers.setStaticField(SyncManager.class, "instance", null); // bound to this test's app
        // startSync replays the cache; the test waits until it is empty and then checks that the
        // sent request carries the corrected name.
        SyncManager.getInstance().startSync();
        final RequestCacheDao queue = new RequestCacheDao(Directory.db());
        Directory.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return queue.count() == 0;
            }
        });
        assertTrue(DirectoryService.get().received("recoverynumber").get(0).getAttribute("userprovidemsg")
                .contains("刘阳"));
    }
}
