/*
 * Drives DeptListActivity for exchange E1 once setUp has bound the number and downloaded its two
 * departments, D11 and D12. open() starts the screen with the same extras the exchange list sends
 * and waits until both departments are loaded. The tests cover a dragged order and the sort
 * command, which should both hold after a pause and reopen, and the chat button's recipients. They
 * also cover reporting a new department and the search filter with row navigation. Two tests check
 * that an update or a download whose save fails leaves the five stored contacts unchanged.
 */
package com.welnelio.exchange2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.welnelio.control.Titlebar;
import com.welnelio.exchange2.dao.ContactDao;
import com.welnelio.exchange2.dao.DeptColumn;
import com.welnelio.exchange2.dao.DeptDao;
import com.welnelio.exchange2.dao.ExchangeColumn;
import com.welnelio.exchange2.im.activity.ChatAndSmsSendActivity;
import com.welnelio.exchange2.sync.Directory;
import com.welnelio.host.DirectoryService;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The departments of an exchange: their order (dragged, kept), the search filter, opening a row, updating and downloading one. */
@RunWith(RobolectricTestRunner.class)
public class DeptListScreenTest {
    @Before
    public void setUp() throws Exception {
        ReplacementServer.start();
        Directory.bind("13800000001", "246810");
        // Downloading both departments gives the screen the two top-level rows that open() waits
        // for.
        Directory.download("E1", "D11");
        Directory.download("E1", "D12");
    }

    @After
    public void tearDown() {
        ReplacementServer.stop();
    }

    /**
     * Builds the intent with E1's id and name, then idles until the adapter holds two rows, since
     * the departments load in the background.
     */
    private static ActivityController<DeptListActivity> open() throws Exception {
        // as ExchangeItemClickListener2 sends it
        Intent intent = new Intent().putExtra(ExchangeColumn.eId.toString(), "E1")
                .putExtra(ExchangeColumn.eName.toString(), "华东总机");
        final ActivityController<DeptListActivity> controller = Robolectric.buildActivity(DeptListActivity.class, intent).setup();
        Directory.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return controller.get().adapter.getCount() == 2;
            }
        });
        return controller;
    }

    /**
     * Reads each row's dName from the adapter's item maps, in adapter order.
     */
    private static List<String> names(DeptListActivity screen) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < screen.adapter.getCount(); i++) {
            names.add(((Map) screen.adapter.getItems().get(i)).get(DeptColumn.dName.toString()).toString());
        }
        return names;
    }

    @Test
    public void draggedOrderIsKept() throws Exception {
        ActivityController<DeptListActivity> controller = open();
        assertEquals("[总经理办公室, 市场部]", names(controller.get()).toString());
        // Dragging row 1 onto position 0 swaps the two departments, and the pause should save that
        // order so a newly opened screen shows it.
        new DeptOrderChangeListener(controller.get()).onDrag(1, 0);
        controller.pause();
        assertEquals("[市场部, 总经理办公室]", names(open().get()).toString());
    }

    @Test
    public void sortCommandSwitchesToHotOrderAndIsKept() throws Exception {
        ActivityController<DeptListActivity> controller = open();
        DeptListActivity screen = controller.get();
        screen.showOrderTip = false; // the one-time tip is a help dialog of its own
        Button command = ((Titlebar) screen.findViewById(R.id.exchange_dept_list_titlebar)).getCommand();
        // One click switches to hot order, which the button label shows; after the pause, a
        // reopened screen reads sortOrder back as "1".
        command.performClick();
        assertEquals(screen.getString(R.string.dept_hot_order_short), command.getText().toString());
        controller.pause();
        assertEquals("1", open().get().sortOrder);
    }

    @Test
    public void chatButtonAddressesTheWholeDepartment() throws Exception {
        DeptListActivity screen = open().get();
        shadowOf(screen.listView).populateItems();
        // Clicks the chat button on the second row's layout, which populateItems made available.
        screen.listView.getChildAt(1).findViewById(R.id.exchange_dept_list_listview_item_button_img_layout).performClick();
        Intent chat = shadowOf(screen).getNextStartedActivity();
        assertEquals(ChatAndSmsSendActivity.class.getName(), chat.getComponent().getClassName());
        // the listener empties both lists after starting (a device has parcelled them by then)
        assertTrue(chat.hasExtra("ChatAndSmsReceiveChooseDeptId") && chat.hasExtra("ChatAndSmsReceiveChooseContacts"));
    }

    @Test
    public void newDepartmentIsReportedToTheServer() throws Exception {
        DeptListActivity screen = open().get();
        screen.findViewById(R.id.exchange_dept_list_new_dept).performClick();
        // The first dialog's positive button leads to the name input; the looper is idled so that
        // input dialog exists before it is read.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) input.findViewById(R.id.add_dept_view_name)).setText("客服部");
        input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The new department is sent as a recoverynumber request, so the test waits for one to
        // arrive.
        Directory.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return DirectoryService.get().received("recoverynumber").size() == 1;
            }
        });
        // The message names the parent as the exchange's display name, passed through open()'s
        // extra, followed by the new department's name.
        assertEquals("新增部门;上级:华东总机;部门:客服部",
                DirectoryService.get().received("recoverynumber").get(0).getAttribute("userprovidemsg"));
    }

    @Test
    public void updateWhoseSaveFailsKeepsTheStoredContacts() throws Exception {
        // With this reply in place, the test expects the update's save to fail; the five contacts
        // counted beforehand must still be there after the failure toast.
        Directory.answerContactsWithoutMsn();
        ContactDao contacts = new ContactDao(Directory.db());
        assertEquals(5, contacts.countContactsInExchange("E1"));
        DeptListActivity screen = open().get();
        // An empty list and D12 start the update for that department alone; the positive button
        // confirms it.
        screen.showUpdateDialog(new ArrayList<String>(), new DeptDao(Directory.db()).getDept("D12"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Directory.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "更新失败，请检查网络连接。".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals(5, contacts.countContactsInExchange("E1"));
    }

    @Test
    public void downloadWhoseSaveFailsKeepsTheStoredContacts() throws Exception {
        Directory.answerContactsWithoutMsn();
        DeptListActivity list = open().get();
        list.findViewById(R.id.exchange_dept_list_download).performClick();
        // The download screen is built from the intent the list screen started, then waits for its
        // two department rows.
        final DownloadContactsActivity screen = Robolectric.buildActivity(DownloadContactsActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        Directory.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return screen.listAdapter.getCount() == 2;
            }
        });
        ListView rows = (ListView) screen.findViewById(R.id.exchange_contacts_download_listview);
        shadowOf(rows).populateItems();
        // Picks the second row and submits; the test then waits until the loading dialog closes
        // before counting.
        shadowOf(rows).performItemClick(1); // 市场部
        screen.findViewById(R.id.exchange_contacts_download_button_submit).performClick();
        Directory.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !screen.loadingDialog.isShowing();
            }
        });
        assertEquals(5, new ContactDao(Directory.db()).countContactsInExchange("E1"));
    }

    @Test
    public void searchFiltersAndRowOpensItsLevel() throws Exception {
        DeptListActivity screen = open().get();
        // The typed text narrows the adapter to one department, and clearing it brings back both
        // rows.
        screen.condition.getmAutoCompleteTextView().setText("scb");
        assertEquals("[市场部]", names(screen).toString());
        screen.condition.getmAutoCompleteTextView().setText("");
        assertEquals(2, screen.adapter.getCount());

        // Row 0 has a department below it, so the screen opens another department level with D11's
        // id.
        shadowOf(screen.listView).performItemClick(0); // 总经理办公室 has 行政组 below it
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(DeptListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("D11", next.getStringExtra(DeptColumn.dId.toString()));
        // Row 1 has nothing below it, so a click opens its contact list instead.
        shadowOf(screen.listView).performItemClick(1);
        assertEquals(ContactsListActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
