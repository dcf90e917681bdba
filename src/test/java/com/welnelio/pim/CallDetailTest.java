/*
 * Robolectric tests prepare a bound account with the directory E1/D11 downloaded, the core service
 * running, and one outgoing call to a number from that directory. They then open the call detail
 * the way the dialer's detail area does. One test files a name correction and checks the
 * recoverynumber request DirectoryService received; the other deletes the call and checks the
 * phone's call log is empty. openDetail waits first for the dialer's single call row, then for the
 * detail's action list to contain delcalllog, and tapAction clicks an action by its position in
 * that list.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welnelio.exchange2.R;
import com.welnelio.exchange2.sync.Directory;
import com.welnelio.host.CallLogProvider;
import com.welnelio.host.DirectoryService;
import com.welnelio.host.PhoneContactsProvider;
import com.welnelio.host.ReplacementServer;
import com.welnelio.service.CoreService;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** A call with a directory contact: the call detail (J7), a correction request (J6) and deleting the call. */
@RunWith(RobolectricTestRunner.class)
public class CallDetailTest {
    /**
     * This holds the id Pim.addCall returned; openDetail checks that the dialer passes this same
     * id as the clId extra.
     */
    private String call;

    @Before
    public void setUp() throws Exception {
        ReplacementServer.start();
        // The phone's contacts and call-log providers are registered before the service is created
        // and the call is added.
        PhoneContactsProvider.register();
        CallLogProvider.register();
        Directory.bind("13800000001", "246810");
        Directory.download("E1", "D11");
        Robolectric.buildService(CoreService.class).create();
        call = Pim.addCall("13900000101", System.currentTimeMillis(), Calls.OUTGOING_TYPE, null);
        // Idling runs the main-looper work left by the new call before any screen opens.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        ReplacementServer.stop();
    }

    /** Opens the detail from the dialer's row, as its detail area does. */
    private CallLogDetailActivity openDetail() throws Exception {
        final Dial2Activity dialer = Robolectric.buildActivity(Dial2Activity.class).setup().get();
        Directory.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Exactly one row means the call added in setUp has reached the dialer's list.
                return dialer.callLogAdapter.getCount() == 1;
            }
        });
        ListView calls = (ListView) dialer.findViewById(R.id.dial2_calllog_list);
        dialer.callLogAdapter.getView(0, null, calls).findViewById(R.id.detail).performClick();
        Intent open = shadowOf(dialer).getNextStartedActivity();
        assertEquals(call, open.getStringExtra("clId"));
        // The detail is built from the very intent the dialer started, so it sees the same extras.
        final CallLogDetailActivity detail = Robolectric.buildActivity(CallLogDetailActivity.class, open).setup().get();
        Directory.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // delcalllog in actionList is taken as the sign that the actions are built; the
                // other actions are checked only after this.
                return detail.actionList.contains("delcalllog");
            }
        });
        return detail;
    }

    private void tapAction(CallLogDetailActivity detail, String action) {
        ListView actions = (ListView) detail.findViewById(R.id.calllogdetail_listview);
        // The row index is the action's index in actionList, so the list view must show the
        // actions in that order. An absent action gives -1.
        int row = detail.actionList.indexOf(action);
        actions.performItemClick(null, row, row);
    }

    @Test
    public void showsTheDirectoryContactAndSendsACorrection() throws Exception {
        CallLogDetailActivity detail = openDetail();
        assertEquals("13900000101", ((TextView) detail.findViewById(R.id.calllogdetail_number)).getText().toString());
        // The duration text is compared exactly, with its spacing.
        assertEquals("1 分钟 5 秒", ((TextView) detail.findViewById(R.id.calllogdetail_duration)).getText().toString());
        assertTrue(detail.actionList.contains("recovery"));

        tapAction(detail, "recovery");
        android.app.AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        ((CheckBox) form.findViewById(R.id.recovery_name_ckb)).setChecked(true);
        ((EditText) form.findViewById(R.id.recovery_name_edit)).setText("张炜");
        // Only the name box is ticked, with a new name typed, before confirming.
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Directory.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The wait holds until exactly one recoverynumber request has arrived.
                return DirectoryService.get().received("recoverynumber").size() == 1;
            }
        });
        // The request names contact C101, and its userprovidemsg pairs the old name with the new
        // one after "name:", joined by "^".
        assertEquals("C101", DirectoryService.get().received("recoverynumber").get(0).getAttribute("contactid"));
        assertTrue(DirectoryService.get().received("recoverynumber").get(0).getAttribute("userprovidemsg")
                .contains("name:张伟^张炜"));
    }

    @Test
    public void deletesTheCallFromThePhone() throws Exception {
        CallLogDetailActivity detail = openDetail();
        tapAction(detail, "delcalllog");
        // Confirming the delete dialog deletes the call, and the screen finishes once that is
        // done.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Directory.idleUntil(new GroupScreensTest.Finished(detail));
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(Calls.CONTENT_URI, null, null, null, null);
        // A query over the whole call log finds zero rows, so the single call from setUp is gone.
        assertEquals(0, c.getCount());
        c.close();
    }
}
