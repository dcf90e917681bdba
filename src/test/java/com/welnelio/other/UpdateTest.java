/*
 * Robolectric tests cover the about screen, the update check with its download and install, and
 * the reinstall from a local APK. A ReplacementServer runs and external storage is marked mounted
 * for every test. Because the server and the download tasks run on other threads, nextDialog polls
 * the main looper until a new alert shows, skipping progress dialogs and the dialog already seen.
 * The update flow goes from the offer, through the download and its completion dialog, to an
 * ACTION_VIEW install intent whose file must match the served package byte for byte.
 */
package com.welnelio.other;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.welnelio.exchange2.R;
import com.welnelio.host.ReplacementServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** About, the version check with download and install, and the reinstall from a local APK. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    @Before
    public void setUp() throws Exception {
        ReplacementServer.start();
        // Mounted is the default state; the no-card test switches it to removed.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        ReplacementServer.stop();
    }

    /** Idles the main looper until a dialog other than `old` shows (the server and tasks run on threads). */
    static AlertDialog nextDialog(android.app.Dialog old) throws InterruptedException {
        // At most 200 rounds of idling followed by a 25 ms sleep, about five seconds of sleeping
        // in all, before the test fails with "no dialog".
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            android.app.Dialog d = ShadowDialog.getLatestDialog();
            // A ProgressDialog is itself an AlertDialog, so it is excluded by name. Passing the
            // previous dialog as old lets a caller wait for the next step of a flow.
            if (d instanceof AlertDialog && !(d instanceof android.app.ProgressDialog) && d != old && d.isShowing()) {
                return (AlertDialog) d;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("no dialog");
    }

    /** The alert dialog on top, if it shows (a progress dialog does not count). */
    static AlertDialog latestAlert() {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        // This gives null when the latest dialog is not an alert, is a progress dialog, or is not
        // showing.
        return d instanceof AlertDialog && !(d instanceof android.app.ProgressDialog) && d.isShowing() ? (AlertDialog) d : null;
    }

    @Test
    public void aboutShowsTheInstalledVersion() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AboutActivity.class)).setup().get();
        // The label carries two spaces before the installed version, 2.4.2.
        assertEquals("版本  2.4.2", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
    }

    @Test
    public void newerVersionIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
        SoftUpdateActivity update = Robolectric.buildActivity(SoftUpdateActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SoftUpdateActivity.class)).setup().get();
        update.findViewById(R.id.soft_update_button_update).performClick();
        // Null as old accepts any alert; the offer names 2.4.3, one step above the installed
        // 2.4.2.
        AlertDialog offer = nextDialog(null);
        assertTrue(shadowOf(offer).getMessage().toString().contains("最新版本：2.4.3"));

        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Passing the offer as old skips it and waits for the completion dialog.
        AlertDialog done = nextDialog(offer);
        assertEquals(update.getString(R.string.soft_update_download_complete), shadowOf(done).getTitle().toString());
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the positive button's handler, which starts the installer.
        shadowOf(Looper.getMainLooper()).idle();

        Intent install = shadowOf(update).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // This is the MIME type Android uses for APK packages.
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        assertEquals("exchange2-2.4.3.apk", apk.getName());
        // The saved file must equal, byte for byte, the 2.4.3 package the server hands out.
        assertArrayEquals(Files.readAllBytes(new File("stubs/data/update/files/exchange2-2.4.3.apk").toPath()),
                Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void updateScreenOpenedFromTheNotificationChecksAtOnce() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SoftUpdateActivity.class);
        // The ExtraExcuteUpgrade extra makes the screen check at once, with no button press.
        intent.putExtra("ExtraExcuteUpgrade", true);
        Robolectric.buildActivity(SoftUpdateActivity.class, intent).setup();
        assertTrue(shadowOf(nextDialog(null)).getMessage().toString().contains("最新版本：2.4.3"));
    }

    @Test
    public void reinstallFindsThisVersionsApkOnTheCardAndOpensTheBackupSite() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "backup");
        dir.mkdirs();
        // A newer package is placed next to a copy of the installed 2.4.2 version; the screen must
        // offer the one matching this version.
        Files.copy(new File("stubs/data/update/files/exchange2-2.4.3.apk").toPath(), new File(dir, "a-newer.apk").toPath());
        Files.copy(getClass().getResourceAsStream("/other/exchange2-2.4.2.apk"), new File(dir, "b-this.apk").toPath());
        RestoreActivity restore = Robolectric.buildActivity(RestoreActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RestoreActivity.class)).setup().get();

        restore.findViewById(R.id.restore_local_begin).performClick();
        AlertDialog found = nextDialog(null);
        assertEquals("找到安装包 b-this.apk，是否立即安装？", shadowOf(found).getMessage().toString());
        found.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming opens the installer on that very file in the backup folder.
        assertEquals(new File(dir, "b-this.apk").getAbsolutePath(), shadowOf(restore).getNextStartedActivity().getData().getPath());

        restore.findViewById(R.id.restore_internet_begin).performClick();
        // The internet button opens the backup site, which shows up as the data string of the
        // started intent.
        assertEquals("http://backup.example/exchange2", shadowOf(restore).getNextStartedActivity().getDataString());
    }

    @Test
    public void reinstallWithoutACardSaysSo() {
        // With the card removed, the local reinstall only shows the no-SD-card toast.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        RestoreActivity restore = Robolectric.buildActivity(RestoreActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RestoreActivity.class)).setup().get();
        restore.findViewById(R.id.restore_local_begin).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(restore.getString(R.string.restore_local_error_nosdcard), ShadowToast.getTextOfLatestToast());
    }
}
