/*
 * Drives the splash screen (MainActivity) and the MoreActivity home tabs under Robolectric, with
 * ReplacementServer started and the contacts, call-log and SMS providers registered before each
 * test. Because the splash timers run on real threads, the splash tests wait with nextScreen,
 * which idles the main looper between short sleeps. A first start with no stored AppVersion lands
 * on ExchangeActivity and sends the service broadcasts, which broadcasts collects. A later start
 * follows the AppFirst setting. Directory.idleUntil waits for the directory downloads that the
 * account-list request starts.
 */
package com.welnelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.KeyEvent;
import android.widget.ListView;

import com.welnelio.base.ExchangeApp;
import com.welnelio.exchange2.ExchangeActivity;
import com.welnelio.exchange2.R;
import com.welnelio.exchange2.dao.AccountDao;
import com.welnelio.exchange2.dao.ConfigDao;
import com.welnelio.exchange2.dao.DeptDao;
import com.welnelio.exchange2.dao.ConfigKey;
import com.welnelio.exchange2.dao.SystemDao;
import com.welnelio.exchange2.dao.SystemKey;
import com.welnelio.exchange2.im.activity.ChatAndSmsConversationListActivity;
import com.welnelio.exchange2.sync.Directory;
import com.welnelio.host.CallLogProvider;
import com.welnelio.host.PhoneContactsProvider;
import com.welnelio.host.ReplacementServer;
import com.welnelio.host.SmsProvider;
import com.welnelio.other.AboutActivity;
import com.welnelio.other.MoreActivity;
import com.welnelio.pim.Dial2Activity;
import com.welnelio.pim.PimActivity;
import com.welnelio.util.DeviceInfo;
import com.welnelio.util.ThemeManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Set in setUp from Robolectric's application; broadcasts reads the intents it recorded, and
     * DeviceInfo is built from it.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Each test starts its own run of the server and tearDown stops it, so no server state
        // carries from one test to the next.
        ReplacementServer.start();
        PhoneContactsProvider.register();
        CallLogProvider.register();
        SmsProvider.register();
        app = RuntimeEnvironment.getApplication();
        // a phone with one SIM that sends SMS (the account binding sends its token by SMS)
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY_MESSAGING, true);
        // Gives the default SmsManager a subscription id by reflection, matching the one-SIM phone
        // described above.
        ReflectionHelpers.setField(SmsManager.getDefault(), "mSubId", 1);
    }

    @After
    public void tearDown() {
        // Stopping the server here lets the next test's setUp start it again.
        ReplacementServer.stop();
    }

    /** Idles until the splash opens its next screen (its timers run in real time). */
    private static Intent nextScreen(Activity splash) throws InterruptedException {
        // Polls at most 200 times with 50 ms sleeps, so it gives up after roughly 10 seconds plus
        // idling time and returns null; callers then fail on the null intent rather than on an
        // assertion.
        for (int i = 0; i < 200; i++) {
            // Runs anything the timer threads have posted to the main looper, so a pending start
            // of the next screen is made before it is looked for.
            shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedActivity removes the intent it returns, so each start is seen once;
            // the later "opened once" checks rely on this.
            Intent next = shadowOf(splash).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }

    /**
     * Lists the action of every broadcast the application has sent so far, duplicates included;
     * the tests check membership only, not order.
     */
    private List<String> broadcasts() {
        List<String> actions = new ArrayList<String>();
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            actions.add(i.getAction());
        }
        return actions;
    }

    @Test
    public void aFreshStartCountsDownThenOpensTheDirectoryTabWithTheServicesStarted() throws Exception {
        // setup() runs create, start and resume, so the splash has shown its status text and
        // started its timer before the assertions.
        MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        // On a first start the status text is visible and begins with the expected prefix; a later
        // start hides it, as the next test checks.
        assertTrue(((android.widget.TextView) splash.findViewById(R.id.main_text)).getText().toString().startsWith("正在初始化"));

        Intent next = nextScreen(splash);
        assertEquals(ExchangeActivity.class.getName(), next.getComponent().getClassName());
        // The splash finishes itself when it hands over to the next screen.
        assertTrue(splash.isFinishing());
        // A second poll must find nothing, because the first call already consumed the one start.
        assertNull("opened once", shadowOf(splash).getNextStartedActivity());
        // The first start sends a launcher shortcut install plus the service-start, IM core
        // service and account-list broadcasts.
        List<String> sent = broadcasts();
        assertTrue(sent.contains("com.android.launcher.action.INSTALL_SHORTCUT"));
        assertTrue(sent.contains("com.welnelio.broadcast.ACTION_START_SERVICE"));
        assertTrue(sent.contains("com.welnelio.exchange2.im.service.IMCORESERVICE"));
        assertTrue(sent.contains("com.welnelio.broadcast.ACTION_GET_ACCOUNT_LIST2"));
        // The first run stores the current version name under AppVersion, and the other splash
        // tests store that same value to make their start a later one.
        assertEquals(new DeviceInfo(app).getVersionName(),
                new SystemDao(ExchangeApp.getInstance().getDatabase()).getValue(SystemKey.AppVersion));

        // the account list request binds this phone's accounts, then their first departments are downloaded
        Directory.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return new DeptDao(Directory.db()).exists("D11") && new DeptDao(Directory.db()).exists("D21");
            }
        });
        // Two accounts end up bound from the account-list reply by the time both departments are
        // stored.
        assertEquals(2, new AccountDao(Directory.db()).countAccounts());
    }

    @Test
    public void aLaterStartOpensTheScreenChosenInSettings() throws Exception {
        // Storing the current version name before the splash is built makes this a later start, so
        // initialisation is skipped and the status text is hidden.
        new SystemDao(ExchangeApp.getInstance().getDatabase()).setValue(SystemKey.AppVersion, new DeviceInfo(app).getVersionName());
        ConfigDao config = new ConfigDao(ExchangeApp.getInstance().getDatabase());
        // The arrays pair by index: AppFirst 3 opens Dial2Activity, 1 opens PimActivity and 0
        // opens the conversation list; the seeded value 2 leads to ExchangeActivity, as the theme
        // test shows.
        String[] choices = {"3", "1", "0"};
        Class<?>[] screens = {Dial2Activity.class, PimActivity.class, ChatAndSmsConversationListActivity.class};
        for (int i = 0; i < choices.length; i++) {
            config.setValue(ConfigKey.AppFirst, choices[i]);
            // Snapshot of the live threads taken before this splash is built, so the timer threads
            // it starts can be told apart afterwards.
            Set<Thread> earlier = Thread.getAllStackTraces().keySet();
            MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Every pass is a later start, so the status text stays hidden for each choice.
            assertEquals(android.view.View.GONE, splash.findViewById(R.id.main_text).getVisibility());
            if (i == 0) {
                // a tap skips the wait; the timer's own launch then opens nothing more
                splash.findViewById(R.id.main_control).performClick();
            }
            // For the first choice the tap has already started the screen; for the others
            // nextScreen waits for the timer's launch.
            assertEquals(screens[i].getName(), nextScreen(splash).getComponent().getClassName());
            if (i == 0) {
                // Only Timer- threads that did not exist before this splash are joined, so timers
                // left over from earlier passes are not waited on.
                for (Thread t : Thread.getAllStackTraces().keySet()) {
                    if (t.getName().startsWith("Timer-") && !earlier.contains(t)) {
                        t.join(5000); // the splash's timer ends once it has sent its launch
                    }
                }
                // Runs whatever the finished timer posted; since the tapped start was already
                // consumed, any intent found now would be a second launch.
                shadowOf(Looper.getMainLooper()).idle();
                assertNull("opened once", shadowOf(splash).getNextStartedActivity());
            }
        }
    }

    @Test
    public void aRandomThemeWithNoThemePackageInstalledFallsBackToTheAppsOwn() throws Exception {
        new SystemDao(ExchangeApp.getInstance().getDatabase()).setValue(SystemKey.AppVersion, new DeviceInfo(app).getVersionName());
        // A random theme with no theme package installed has to resolve to the app's own package.
        new ConfigDao(ExchangeApp.getInstance().getDatabase()).setValue(ConfigKey.Theme, "[random]");
        MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(ExchangeActivity.class.getName(), nextScreen(splash).getComponent().getClassName());
        ThemeManager theme = ThemeManager.getInstance(app);
        // The fallback package is the app's own, and its title bar text colour comes from the
        // app's own R.color resource.
        assertEquals("com.welnelio.exchange2", theme.getThemePackage());
        assertEquals(app.getResources().getColor(R.color.color_titlebar_text), theme.getThemeColors().getTitleBarTextColor());
    }

    @Test
    public void eachHomeTabOpensItsScreenAndBackTwiceLeaves() {
        // MoreActivity hosts the home toolbar; each tab click's start is consumed before the next
        // click, so every check sees only its own intent.
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        // Tabs and screens pair by index.
        int[] tabs = {R.id.toolbar_home_exchange, R.id.toolbar_home_pim, R.id.toolbar_home_dial, R.id.toolbar_home_sms};
        Class<?>[] screens = {ExchangeActivity.class, PimActivity.class, Dial2Activity.class, ChatAndSmsConversationListActivity.class};
        for (int i = 0; i < tabs.length; i++) {
            more.findViewById(tabs[i]).performClick();
            Intent opened = shadowOf(more).getNextStartedActivity();
            assertEquals(screens[i].getName(), opened.getComponent().getClassName());
            // Only the dial tab is checked for EXTRA_KEY_DIAL_SHOW; with a default of false, a
            // missing extra fails the test.
            if (screens[i] == Dial2Activity.class) {
                assertTrue(opened.getBooleanExtra("EXTRA_KEY_DIAL_SHOW", false));
            }
        }
        // Tapping the tab of the screen already shown starts nothing.
        more.findViewById(R.id.toolbar_home_more).performClick();
        assertNull("its own tab", shadowOf(more).getNextStartedActivity());

        // The first back press only shows the double-back toast and keeps the activity open; a
        // second press right after finishes it.
        more.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(more.isFinishing());
        assertEquals(app.getString(R.string.double_back_exit), ShadowToast.getTextOfLatestToast());
        more.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(more.isFinishing());
    }

    @Test
    public void theMoreTabListsItsFifteenEntriesAndTheLastOpensAbout() {
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        ListView list = (ListView) more.findViewById(R.id.listviewrounded_list);
        // getView builds the last row directly from the adapter, so no ListView layout pass is
        // needed to reach it.
        int last = list.getAdapter().getCount() - 1;
        list.getAdapter().getView(last, null, list).performClick();
        assertEquals(AboutActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
        // The count is checked after the click; the adapter must still report fifteen entries.
        assertEquals(15, list.getAdapter().getCount());
    }
}
