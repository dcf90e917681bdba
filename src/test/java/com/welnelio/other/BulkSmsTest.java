/*
 * Drives the bulk-SMS screen and its department picker under Robolectric. It checks that
 * recipients come from a department, from the picker or from typed numbers, that the placeholder
 * is filled per recipient, and that empty text or an empty recipient list is refused with a toast.
 * Each test binds the login's accounts and downloads D11, whose three contacts are the recipients.
 * Helper methods open the screen and wait for its loading dialog. Another helper confirms the
 * picker, passes its result back and returns the sorted recipient phones as one string.
 */
package com.welnelio.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welnelio.base.ExchangeApp;
import com.welnelio.calendar2.Schedules;
import com.welnelio.exchange2.R;
import com.welnelio.exchange2.model.ContactKey;
import com.welnelio.exchange2.sync.Directory;
import com.welnelio.host.ReplacementServer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Bulk SMS to a department's contacts, with the placeholders filled per recipient. */
@RunWith(RobolectricTestRunner.class)
public class BulkSmsTest {
    private final ExchangeApp app = ExchangeApp.getInstance();

    @Before
    public void setUp() throws Exception {
        ReplacementServer.start();
        // Reports SMS messaging as an available device feature in the Robolectric package manager.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY_MESSAGING, true);
        // a phone with one SIM: the default SMS manager sends on subscription 1
        ReflectionHelpers.setField(SmsManager.getDefault(), "mSubId", 1);
        Directory.bind("13800000001", "246810");
        Directory.download("E1", "D11");
    }

    @After
    public void tearDown() {
        ReplacementServer.stop();
    }

    /**
     * The bundle is optional. With null, no receiveExchange extra is set and the screen opens with
     * no preset recipients.
     */
    private BulkSmsActivity open(Bundle receiveExchange) throws Exception {
        Intent intent = new Intent(app, BulkSmsActivity.class);
        if (receiveExchange != null) {
            intent.putExtra("receiveExchange", receiveExchange);
        }
        final BulkSmsActivity sms = Robolectric.buildActivity(BulkSmsActivity.class, intent).setup().get();
        // Loading runs in the background, so the screen is ready only once its loading dialog has
        // closed.
        Directory.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !sms.loadingDialog.isShowing();
            }
        });
        return sms;
    }

    @Test
    public void departmentGetsOneFilledMessageEach() throws Exception {
        Bundle dept = new Bundle();
        dept.putString("receiveExchangeId", "E1");
        dept.putString("receiveExchangeDeptId", "D11");
        final BulkSmsActivity sms = open(dept);
        // Passing E1 and D11 preselects that department's three contacts.
        assertEquals(3, sms.selectedRecipients.size());

        ((EditText) sms.findViewById(R.id.bulksms_content)).setText("[%姓名%]您好，周五开会。");
        sms.findViewById(R.id.bulksms_btn_send).performClick();
        // Send first shows a preview alert. The test waits for it, because it appears only after
        // background work.
        Directory.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return UpdateTest.latestAlert() != null;
            }
        });
        AlertDialog preview = UpdateTest.latestAlert();
        preview.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        final ShadowContentResolver resolver = shadowOf(sms.getContentResolver());
        Directory.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // One insert is expected per recipient, so the test waits for exactly three.
                return resolver.getInsertStatements().size() == 3;
            }
        });
        List<String> bodies = new ArrayList<String>();
        for (ShadowContentResolver.InsertStatement insert : resolver.getInsertStatements()) {
            ContentValues v = insert.getContentValues();
            bodies.add(v.getAsString("body"));
            // Every inserted row carries type "2".
            assertEquals("2", v.getAsString("type"));
        }
        // Contains is used rather than order, because the send order of the three recipients is
        // not fixed.
        assertTrue(bodies.toString(), bodies.contains("张伟您好，周五开会。"));
        assertTrue(bodies.toString(), bodies.contains("李娜您好，周五开会。"));
        assertTrue(bodies.toString(), bodies.contains("王强您好，周五开会。"));
    }

    @Test
    public void tickingAllContactsOfADepartmentInThePickerAddsJustThem() throws Exception {
        BulkSmsActivity sms = open(null);
        sms.findViewById(R.id.bulksms_btn_exchange).performClick();
        // The picker is started with the intent the screen itself launched for a result, so the
        // screen's extras reach it.
        Intent pick = shadowOf(sms).getNextStartedActivityForResult().intent;
        MultiChooseExchangeContacts picker = Robolectric.buildActivity(MultiChooseExchangeContacts.class, pick).setup().get();
        ListView list = (ListView) picker.findViewById(R.id.multi_choose_exchangecontacts_listview);
        // Taps walk down from the exchange through two department levels. The last two taps select
        // the two contacts of 经理室.
        Schedules.tapRow(list, "华东总机");
        Schedules.tapRow(list, "总经理办公室");
        Schedules.tapRow(list, "经理室");
        Schedules.tapRow(list, "张伟");
        Schedules.tapRow(list, "李娜");
        assertEquals("[13900000101, 18900000102]", confirm(sms, pick, picker));
    }

    @Test
    public void numbersTypedWithACommaAndASpaceAreAddedAsTyped() throws Exception {
        BulkSmsActivity sms = open(null);
        sms.findViewById(R.id.bulksms_btn_addnumber).performClick();
        AlertDialog add = UpdateTest.latestAlert();
        ((EditText) add.findViewById(R.id.bulksms_addnumbers_content)).setText("13900000201, 13900000202");
        add.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the pending main-thread work so the added numbers reach selectedRecipients.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[13900000201, 13900000202]", recipientPhones(sms));
    }

    @Test
    public void tickingADepartmentAndBrowsingTwoLevelsBelowItAddsItsContacts() throws Exception {
        // Adds two empty department levels below D112 straight into T_Dept. This gives the picker
        // rows to browse below 经理室 without any extra contacts.
        addDept("D1121", "D112", "秘书组");
        addDept("D11211", "D1121", "文秘");
        BulkSmsActivity sms = open(null);
        sms.findViewById(R.id.bulksms_btn_exchange).performClick();
        Intent pick = shadowOf(sms).getNextStartedActivityForResult().intent;
        MultiChooseExchangeContacts picker = Robolectric.buildActivity(MultiChooseExchangeContacts.class, pick).setup().get();
        ListView list = (ListView) picker.findViewById(R.id.multi_choose_exchangecontacts_listview);
        Schedules.tapRow(list, "华东总机");
        Schedules.tapRow(list, "总经理办公室");
        // Ticks the checkbox of the 经理室 row instead of tapping the row, which would open the
        // department.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.multi_choose_exchangecontacts_item_contact)).getText().toString().equals("经理室")) {
                row.findViewById(R.id.multi_choose_exchangecontacts_item_ckb).performClick();
            }
        }
        // Browsing into the ticked department and one level further down must keep the selection.
        // It must also not add contacts twice.
        Schedules.tapRow(list, "经理室");
        Schedules.tapRow(list, "秘书组");
        assertEquals("[13900000101, 18900000102]", confirm(sms, pick, picker));
    }

    /** Confirms the picker, hands its result to the bulk-SMS screen and lists the recipients' phones. */
    private static String confirm(BulkSmsActivity sms, Intent pick, final MultiChooseExchangeContacts picker) throws Exception {
        // The title-bar command confirms. The picker finishes asynchronously, so the test waits
        // for isFinishing.
        picker.findViewById(R.id.titlebar_command).performClick();
        Directory.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return picker.isFinishing();
            }
        });
        // The picker's result code is passed on with a null data intent.
        shadowOf(sms).receiveResult(pick, shadowOf(picker).getResultCode(), null);
        shadowOf(Looper.getMainLooper()).idle();
        return recipientPhones(sms);
    }

    private static String recipientPhones(BulkSmsActivity sms) {
        List<String> phones = new ArrayList<String>();
        for (Object recipient : sms.selectedRecipients) {
            phones.add(((ContactKey) recipient).getPhone());
        }
        // Sorting makes the returned string independent of the order in which recipients were
        // selected.
        Collections.sort(phones);
        return phones.toString();
    }

    private static void addDept(String id, String parentId, String name) {
        ContentValues dept = new ContentValues();
        dept.put("dId", id);
        dept.put("dExchangeId", "E1");
        dept.put("dParentDeptId", parentId);
        dept.put("dName", name);
        // The raw row sets only the id, exchange, parent and name columns.
        Directory.db().insert("T_Dept", dept);
    }

    @Test
    public void noRecipientsOrNoTextIsRefused() throws Exception {
        BulkSmsActivity sms = open(null);
        ((EditText) sms.findViewById(R.id.bulksms_content)).setText(" ");
        sms.findViewById(R.id.bulksms_btn_send).performClick();
        assertEquals(app.getString(R.string.bulksms_tips_sms_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) sms.findViewById(R.id.bulksms_content)).setText("周五开会");
        sms.findViewById(R.id.bulksms_btn_send).performClick();
        // With text present, the empty recipient list is what gets refused next.
        assertEquals(app.getString(R.string.bulksms_tips_contact_empty), ShadowToast.getTextOfLatestToast());
    }
}
