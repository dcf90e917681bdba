/*
 * Robolectric tests drive the feedback, secretary and plug-in manager screens against a
 * ReplacementServer that is started before each test and stopped after it. They check what the
 * screens show and what DirectoryService recorded as received. Tests that need an account call
 * Directory.bind first, and the secretary test without one expects the screen to close without
 * asking the server. Background results are awaited through Directory.idleUntil with a condition.
 * Two helpers share the plug-in flow: openPlugManager waits for a one-entry catalogue with a
 * download URL, and downloadAndInstall presses the row button, waits for the download, presses
 * again and returns the installer intent.
 */
package com.welnelio.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welnelio.base.ExchangeApp;
import com.welnelio.exchange2.R;
import com.welnelio.exchange2.dao.ConfigDao;
import com.welnelio.exchange2.dao.ConfigKey;
import com.welnelio.exchange2.sync.Directory;
import com.welnelio.host.DirectoryService;
import com.welnelio.host.ReplacementServer;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Feedback, the secretary mode and the plug-ins, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    /**
     * The application instance serves as the context for every intent, resource string and
     * package-manager shadow below.
     */
    private final ExchangeApp app = ExchangeApp.getInstance();

    @Before
    public void setUp() throws Exception {
        // Each test starts with a running server; the network-failure test stops it part way
        // through, and tearDown stops it again after that.
        ReplacementServer.start();
    }

    @After
    public void tearDown() {
        ReplacementServer.stop();
    }

    @Test
    public void feedbackIsCountedDownAndStoredOnTheServer() throws Exception {
        // An account is bound before the screen opens, because the submit below has to reach the
        // server.
        Directory.bind("13800000001", "246810");
        SoftFeedbackActivity feedback = Robolectric.buildActivity(SoftFeedbackActivity.class,
                new Intent(app, SoftFeedbackActivity.class)).setup().get();
        ((EditText) feedback.findViewById(R.id.soft_feedback_content)).setText("拨号太慢");
        // With the four characters above entered, the counter button reads 196.
        assertEquals("196", feedback.textCountButton.getText().toString());

        // The title-bar command submits: the screen finishes at once, while the success toast
        // comes later from the reply, hence the wait.
        feedback.findViewById(R.id.titlebar_command).performClick();
        assertTrue(feedback.isFinishing());
        Directory.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        assertEquals(app.getString(R.string.soft_feedback_commit_success), ShadowToast.getTextOfLatestToast());
        // The first feedback request the server recorded holds the typed text as its root
        // element's content.
        assertEquals("拨号太慢", DirectoryService.get().received("feedback").get(0).getOwnerDocument()
                .getDocumentElement().getTextContent());
    }

    @Test
    public void emptyFeedbackIsNotSent() {
        SoftFeedbackActivity feedback = Robolectric.buildActivity(SoftFeedbackActivity.class,
                new Intent(app, SoftFeedbackActivity.class)).setup().get();
        // With nothing typed, the command neither finishes the screen nor sends; only the no-text
        // toast appears.
        feedback.findViewById(R.id.titlebar_command).performClick();
        assertFalse(feedback.isFinishing());
        assertEquals(app.getString(R.string.soft_feedback_commit_notext), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void secretaryModeIsReadAndSwitchedOnTheServer() throws Exception {
        Directory.bind("13800000001", "246810");
        final SecretaryActivity secretary = Robolectric.buildActivity(SecretaryActivity.class,
                new Intent(app, SecretaryActivity.class)).setup().get();
        // The layout turns visible only once the settings have come back, so the stored values are
        // read after this wait.
        Directory.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return secretary.findViewById(R.id.secretary_layout).getVisibility() == View.VISIBLE;
            }
        });
        final ConfigDao config = new ConfigDao(Directory.db());
        // The fetched settings are kept in the local config: the authorisation as "true" and the
        // mode as three pipe-separated flags.
        assertEquals("true", config.getValue(ConfigKey.SecretaryAuth));
        assertEquals("0|0|1", config.getValue(ConfigKey.SecretarySetting));

        // Choosing replace mode both uploads the new mode and rewrites the local setting, and the
        // wait holds until both have happened.
        secretary.findViewById(R.id.secretary_mode_replace).performClick();
        Directory.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !DirectoryService.get().received("uploadsecretaryinfo").isEmpty()
                        && config.getValue(ConfigKey.SecretarySetting).equals("1|1|1");
            }
        });
        // The uploaded request carries mode 1 in its secretarymode attribute.
        assertEquals("1", DirectoryService.get().received("uploadsecretaryinfo").get(0).getAttribute("secretarymode"));
    }

    @Test
    public void secretaryWithoutAnAccountCloses() throws Exception {
        final SecretaryActivity secretary = Robolectric.buildActivity(SecretaryActivity.class,
                new Intent(app, SecretaryActivity.class)).setup().get();
        // Without a bound account the screen is expected to close by itself.
        Directory.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return secretary.isFinishing();
            }
        });
        // No getsecretaryinfo request reached the server, so nothing was fetched without an
        // account.
        assertTrue(DirectoryService.get().received("getsecretaryinfo").isEmpty());
    }

    /** 插件管理 as MoreActivity opens it, once the catalogue has come back. */
    private PlugManagerActivity openPlugManager() throws Exception {
        final PlugManagerActivity manager = Robolectric.buildActivity(PlugManagerActivity.class,
                new Intent(app, PlugManagerActivity.class)).setup().get();
        Directory.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Both parts must hold: exactly one catalogue entry, and that entry's download URL
                // is non-empty.
                return manager.plugAdapter.getCount() == 1 && manager.plugAdapter.getPlug(0).getDownloadUrl().length() > 0;
            }
        });
        return manager;
    }

    /** Presses the plug-in's button (`button`), waits for the download, presses 安装: the installer's intent. */
    private static Intent downloadAndInstall(final PlugManagerActivity manager, String button) throws Exception {
        ListView list = (ListView) manager.findViewById(R.id.plug_manager_list_view);
        // The row is built straight from the adapter with no recycled view, so its button text
        // matches the plug-in's current state.
        PlugItemView row = (PlugItemView) manager.plugAdapter.getView(0, null, list);
        // The caller passes the expected label, which is update for an installed plug-in and
        // download otherwise.
        assertEquals(button, row.commonButton.getText().toString());
        row.commonButton.performClick();
        Directory.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The wait ends when the plug-in's sort order becomes 2, the state after the
                // download.
                return manager.plugAdapter.getPlug(0).getSortOrder() == 2;
            }
        });
        // The row is rebuilt after the download, so the second press acts on the new state, which
        // is the install.
        row = (PlugItemView) manager.plugAdapter.getView(0, null, list);
        row.commonButton.performClick();
        // The installer shows up as the next activity the manager started.
        return shadowOf(manager).getNextStartedActivity();
    }

    @Test
    public void pluginIsListedWithItsUpdateDownloadedAndOpened() throws Exception {
        // The download is written under external storage, so storage is marked mounted first.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // An older copy of the plug-in, version code 2 named 1.1, is installed so that the
        // catalogue's entry is offered as an update.
        PackageInfo plug = new PackageInfo();
        plug.packageName = "com.welnelio.exchange2.plugnotes";
        plug.sharedUserId = "com.welnelio.exchange2";
        plug.versionCode = 2;
        plug.versionName = "1.1";
        plug.applicationInfo = new ApplicationInfo();
        plug.applicationInfo.packageName = plug.packageName;
        shadowOf(app.getPackageManager()).installPackage(plug);
        // A launcher activity answering ACTION_MAIN lets the list open the installed plug-in.
        ComponentName main = new ComponentName(plug.packageName, plug.packageName + ".NotesActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, new IntentFilter(Intent.ACTION_MAIN));

        PlugManagerActivity manager = openPlugManager();
        assertEquals("会议纪要", manager.plugAdapter.getPlug(0).getAppName());
        ((ListView) manager.findViewById(R.id.plug_manager_list_view)).performItemClick(null, 0, 0);
        // Clicking the installed plug-in's row starts its main activity.
        assertEquals(main, shadowOf(manager).getNextStartedActivity().getComponent());

        Intent install = downloadAndInstall(manager, app.getString(R.string.plug_manager_update));
        // The 1.2 package lands in the download folder of external storage. It must be non-empty
        // and be the very file the installer intent points at.
        File apk = new File(Environment.getExternalStorageDirectory(), "download/exchange2-plugnotes-1.2.apk");
        assertTrue(apk.length() > 0);
        assertEquals(apk.getAbsolutePath(), install.getData().getPath());
    }

    @Test
    public void pluginDownloadedAndInstalledIsListedWithItsIconAndOpened() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // No copy is installed here, so the row offers a download rather than an update.
        PlugManagerActivity manager = openPlugManager();
        assertEquals("记录 & 分享会议纪要。", manager.plugAdapter.getPlug(0).getDescription());
        Intent install = downloadAndInstall(manager, app.getString(R.string.plug_manager_dl));
        // The system installer: installs the package from the APK file it was handed (its source), with
        // the launcher activity its manifest declares (a PackageInfo carries no intent filters).
        PackageInfo plug = app.getPackageManager().getPackageArchiveInfo(install.getData().getPath(), 0);
        shadowOf(app.getPackageManager()).installPackage(plug);
        ComponentName main = new ComponentName(plug.packageName, plug.packageName + ".NotesActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, new IntentFilter(Intent.ACTION_MAIN));

        // PlugActivity lists installed plug-ins: after the install it holds one row with the
        // plug-in's name and a bitmap icon 48 pixels wide.
        PlugActivity plugs = Robolectric.buildActivity(PlugActivity.class, new Intent(app, PlugActivity.class))
                .setup().get();
        ListView list = (ListView) plugs.findViewById(R.id.plug_list_view);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("会议纪要", ((TextView) row.findViewById(R.id.plug_list_view_item_content)).getText().toString());
        Drawable icon = ((ImageView) row.findViewById(R.id.plug_list_view_item_header)).getDrawable();
        assertEquals(48, ((BitmapDrawable) icon).getBitmap().getWidth());
        // Clicking that row starts the same main activity that was registered above.
        list.performItemClick(null, 0, 0);
        assertEquals(main, shadowOf(plugs).getNextStartedActivity().getComponent());
    }

    @Test
    public void pluginDownloadCutOffByTheNetworkSaysSoAndCanBeStartedAgain() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The catalogue is loaded while the server is up. Stopping it afterwards makes only the
        // download fail.
        final PlugManagerActivity manager = openPlugManager();
        ReplacementServer.stop();
        ListView list = (ListView) manager.findViewById(R.id.plug_manager_list_view);
        PlugItemView row = (PlugItemView) manager.plugAdapter.getView(0, null, list);
        row.commonButton.performClick();
        Directory.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        // The failed download reports the unknown network error as a toast.
        assertEquals(app.getString(R.string.network_error_unknow), ShadowToast.getTextOfLatestToast());
        // A freshly built row shows the reset state: progress hidden, and the download button
        // enabled again so it can be pressed once more.
        row = (PlugItemView) manager.plugAdapter.getView(0, null, list);
        assertEquals(View.GONE, row.progressLayout.getVisibility());
        assertEquals(app.getString(R.string.plug_manager_dl), row.commonButton.getText().toString());
        assertTrue(row.commonButton.isEnabled());
    }
}
