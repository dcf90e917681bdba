/*
 * Checks the search hint's life cycle. A download broadcast sets the FlicherJianpin system value
 * to "1". Focusing the exchange list's search field then shows the help dialog with a sample
 * search. The dialog's negative button stores "0", so a second focus shows nothing. The server is
 * started inside the test and stopped after it.
 */
package com.welnelio.exchange2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.welnelio.base.ExchangeApp;
import com.welnelio.exchange2.dao.SystemDao;
import com.welnelio.exchange2.dao.SystemKey;
import com.welnelio.exchange2.sync.Directory;
import com.welnelio.host.ReplacementServer;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The search hint on the exchange list: shown once after a download, then switched off by its OK. */
@RunWith(RobolectricTestRunner.class)
public class HelpHintsTest {

    @After
    public void tearDown() {
        ReplacementServer.stop();
    }

    @Test
    public void theSearchHintShowsOnceAfterTheFirstDownload() throws Exception {
        ReplacementServer.start();
        Directory.bind("13800000001", "246810");
        final ExchangeApp app = ExchangeApp.getInstance();
        // The broadcast starts the top-level download. accountLoadAllowed is polled as the sign
        // that it has finished.
        app.sendBroadcast(new Intent("com.welnelio.broadcast.ACTION_DOWNLOAD_TOP_DEPTCONTACTS"));
        Directory.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return app.accountLoadAllowed;
            }
        });
        // Dialogs raised during the download are cleared, so the latest dialog read below can only
        // come from the focus change.
        ShadowAlertDialog.reset();
        SystemDao system = new SystemDao(app.getDatabase());
        assertEquals("1", system.getValue(SystemKey.FlicherJianpin));

        ExchangeListActivity list = Robolectric.buildActivity(ExchangeListActivity.class).setup().get();
        View search = list.searchBar.getmAutoCompleteTextView();
        // The focus listener is called directly rather than by requesting focus on the view.
        search.getOnFocusChangeListener().onFocusChange(search, true);
        // Idling the main looper runs work posted by the listener before the dialog is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog hint = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.dialog_help_tips), shadowOf(hint).getTitle().toString());
        assertTrue(shadowOf(hint).getMessage().toString().contains("“cj”可找到：陈静"));

        // The hint is dismissed through BUTTON_NEGATIVE, and that click writes "0" to the system
        // table.
        hint.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0", system.getValue(SystemKey.FlicherJianpin));
        // Reset again, so a null dialog afterward proves the second focus raised no dialog.
        ShadowAlertDialog.reset();
        search.getOnFocusChangeListener().onFocusChange(search, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
