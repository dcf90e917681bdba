/*
 * Tests the incoming-call log screen. After binding and downloading D12, one call row for contact
 * C104 is inserted straight into T_CallLog. The recovery screen is then opened, and the test waits
 * for that single row and clicks it to get the correction form. Ticking the position box, typing a
 * new position and confirming should send a recoverynumber request. The test reads that request
 * from the DirectoryService record and checks its userprovidemsg and contactid attributes.
 */
package com.welnelio.exchange2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.welnelio.exchange2.sync.Directory;
import com.welnelio.host.DirectoryService;
import com.welnelio.host.ReplacementServer;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The incoming-call log: a caller's row opens the correction form, which is sent to the server. */
@RunWith(RobolectricTestRunner.class)
public class RecoveryScreenTest {
    @Before
    public void setUp() throws Exception {
        ReplacementServer.start();
        Directory.bind("13800000001", "246810");
        Directory.download("E1", "D12");
        // Column names follow the T_CallLog table. clContactId ties the call to C104, the id the
        // correction must carry to the server.
        ContentValues call = new ContentValues();
        call.put("clId", "L1");
        call.put("clName", "刘洋");
        call.put("clPosition", "市场经理");
        call.put("clNumber", "13800000001");
        call.put("clType", 1);
        call.put("clContactId", "C104");
        call.put("clExchangeId", "E1");
        call.put("clTopDeptName", "市场部");
        call.put("clDate", System.currentTimeMillis());
        call.put("clStatus", 1);
        // The row goes in directly through the database, so the screen reads it without any real
        // call.
        Directory.db().insert("T_CallLog", call);
    }

    @After
    public void tearDown() {
        ReplacementServer.stop();
    }

    @Test
    public void aCallersCorrectionReachesTheServer() throws Exception {
        RecoveryActivity screen = Robolectric.buildActivity(RecoveryActivity.class).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.recovery_listview);
        Directory.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == 1;
            }
        });

        // Calls the list's own performItemClick with a row view built by the adapter. The form is
        // then expected as the latest dialog.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        ((CheckBox) form.findViewById(R.id.recovery_position_ckb)).setChecked(true);
        ((EditText) form.findViewById(R.id.recovery_position_edit)).setText("市场总监");
        // The send is not finished when the click returns, so the test polls the server's record
        // until one request arrives.
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Directory.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return DirectoryService.get().received("recoverynumber").size() == 1;
            }
        });

        // The message is checked with contains, so surrounding text in userprovidemsg does not
        // matter. The text itself is the assertion message.
        String text = DirectoryService.get().received("recoverynumber").get(0).getAttribute("userprovidemsg");
        assertTrue(text, text.contains("市场总监"));
        assertEquals("C104", DirectoryService.get().received("recoverynumber").get(0).getAttribute("contactid"));
    }
}
