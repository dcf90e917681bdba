/*
 * Robolectric tests open the contacts tab over three contacts, one of which shares its name with
 * another, after registering the phone's providers and starting the core service. They filter by
 * initials and delete through a context-menu item built by RowItem, reload through the order
 * toggle, export to a vCard file, merge the same-name contacts, and long-press a number in a
 * contact's details. phoneRows counts phone data rows per display name and checks the provider
 * after deletes and merges. Where the screen's work runs on the AsyncTask serial executor, a latch
 * queued behind it shows that earlier background work has ended before the UI is checked.
 */
package com.welnelio.pim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.ContextMenu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welnelio.exchange2.R;
import com.welnelio.exchange2.sync.Directory;
import com.welnelio.host.CallLogProvider;
import com.welnelio.host.PhoneContactsProvider;
import com.welnelio.service.CoreService;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The contacts tab: list, filter and delete (J1), export to the SD card (J2), merge same-name contacts (J3). */
@RunWith(RobolectricTestRunner.class)
public class ContactsTabTest {
    private PimActivity tab;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        PhoneContactsProvider.register();
        CallLogProvider.register();
        Robolectric.buildService(CoreService.class).create();
        Pim.addContact("张三", Phone.TYPE_MOBILE, "13900001111");
        // The main looper is idled after every insert, so no change work piles up before the
        // screen opens.
        shadowOf(Looper.getMainLooper()).idle();
        Pim.addContact("李四", Phone.TYPE_MOBILE, "13900002222");
        shadowOf(Looper.getMainLooper()).idle();
        // The same name added again as a separate contact gives the merge its pair, so the list
        // starts with three rows.
        Pim.addContact("李四", Phone.TYPE_HOME, "02312345678");
        shadowOf(Looper.getMainLooper()).idle();
        tab = Robolectric.buildActivity(PimActivity.class).setup().get();
        list = (ListView) tab.findViewById(R.id.pim_listview);
        Directory.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The setup waits until all three contacts are in the list.
                return list.getAdapter().getCount() == 3;
            }
        });
    }

    private static int phoneRows(String name) {
        // This counts phone data rows whose display name matches exactly, and closes the cursor
        // before returning.
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(Phone.CONTENT_URI, null,
                Phone.DISPLAY_NAME + " = ?", new String[] { name }, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    /** A context-menu item of the row at position, as the long press hands it over. */
    static final class RowItem extends RoboMenuItem {
        private final ContextMenu.ContextMenuInfo info;

        RowItem(int id, int position) {
            super(id);
            setGroupId(R.id.pim_contacts_list_item_menu);
            info = new AdapterView.AdapterContextMenuInfo(null, position, position);
        }

        @Override
        public ContextMenu.ContextMenuInfo getMenuInfo() {
            return info;
        }
    }

    @Test
    public void filtersByInitialsAndDeletesAContact() throws Exception {
        ((EditText) tab.findViewById(R.id.pim_filter_text)).setText("zs");
        // "zs" narrows the list to a single row.
        Directory.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == 1;
            }
        });
        // Adapter items are maps keyed by display_name.
        assertEquals("张三", ((Map) list.getAdapter().getItem(0)).get("display_name"));

        // Deleting row 0 through the context menu and confirming. After the success toast, no
        // phone row is left under that name and the filtered list is empty.
        tab.onContextItemSelected(new RowItem(R.id.pim_contacts_list_item_menu_delete, 0));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Directory.idleUntil(new GroupScreensTest.Toasted(tab.getString(R.string.pim_delete_contacts_success)));
        assertEquals(0, phoneRows("张三"));
        assertEquals(0, list.getAdapter().getCount());

        // the groups open from the options menu
        shadowOf(tab).clickMenuItem(4);
        // Menu item 4 starts the groups screen.
        assertEquals(CategoryActivity.class.getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theListAndItsAdapterAgreeWhileTheOrderToggleReloads() throws Exception {
        // A fourth contact is added after the tab has loaded three.
        Pim.addContact("王五", Phone.TYPE_MOBILE, "13900003333");
        shadowOf(Looper.getMainLooper()).idle();
        // the order toggle reloads the list, now with four contacts
        tab.findViewById(R.id.titlebar_command).performClick();
        // the reload's background work ends before its result reaches the UI thread
        final CountDownLatch loaded = new CountDownLatch(1);
        // A task queued on the serial executor runs only after the reload queued by the toggle.
        // Its countdown therefore means the background part has ended while the result has not yet
        // been posted.
        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
            public void run() {
                loaded.countDown();
            }
        });
        assertTrue(loaded.await(10, TimeUnit.SECONDS));
        // In that in-between state the list and its adapter must report the same count.
        assertEquals(list.getCount(), list.getAdapter().getCount());
        // Once the result reaches the UI thread, the list shows all four contacts.
        Directory.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.getCount() == 4;
            }
        });
    }

    @Test
    public void exportsTheContactsAsVCards() throws Exception {
        // the phone has a writable SD card
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // The export file's parent folder is created before exporting.
        new File(tab.vcfPath).getParentFile().mkdirs();
        // Menu item 2 opens the export: the first choice is picked, then the neutral button of the
        // next dialog starts writing.
        shadowOf(tab).clickMenuItem(2);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        Directory.idleUntil(new GroupScreensTest.Toasted("导出成功"));
        String vcf = new String(Files.readAllBytes(new File(tab.vcfPath).toPath()), "UTF-8");
        // The file is passed as the failure message. It must hold a name and numbers from both
        // kinds, mobile and home.
        assertTrue(vcf, vcf.contains("张三") && vcf.contains("13900001111") && vcf.contains("02312345678"));
    }

    @Test
    public void mergesSameNameContactsOnConfirm() throws Exception {
        // Menu item 3 starts the merge, which shows progress before asking.
        shadowOf(tab).clickMenuItem(3);
        Directory.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // the question, not the progress dialog before it
                return ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog
                        && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog)
                        && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the merge starts (its progress shows); the phone's change notices reach the app once it has ended
        while (!(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog)) {
            // Running one task at a time stops the loop as soon as the progress dialog is the
            // latest, instead of idling past it.
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        final CountDownLatch merged = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
            public void run() {
                merged.countDown();
            }
        });
        assertTrue(merged.await(10, TimeUnit.SECONDS));
        Directory.idleUntil(new GroupScreensTest.Toasted("合并联系人成功"));
        // Both numbers survive as phone rows under the name, but only one contact holds them.
        assertEquals(2, phoneRows("李四"));
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                android.provider.ContactsContract.Contacts.CONTENT_URI, null, "display_name = ?", new String[] { "李四" }, null);
        assertEquals(1, c.getCount());
        c.close();

        // the list shows the merged contact once; it opens with both numbers
        Directory.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The count drops below three once the merged list arrives.
                return list.getAdapter().getCount() < 3;
            }
        });
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("李四", ((Map) list.getAdapter().getItem(0)).get("display_name"));
        // populateItems lays out the children so that getChildAt(0) exists for the click.
        shadowOf(list).populateItems();
        list.performItemClick(list.getChildAt(0), 0, 0);
        // The details screen is built from the intent the tab started.
        ContactsDetailsActivity details = Robolectric.buildActivity(ContactsDetailsActivity.class,
                shadowOf(tab).getNextStartedActivity()).setup().get();
        ListView numbers = (ListView) details.findViewById(R.id.contacts_details_listview);
        shadowOf(numbers).populateItems();
        List<String> shown = new ArrayList<String>();
        // This collects the number text of every row laid out in the details list.
        for (int i = 0; i < numbers.getChildCount(); i++) {
            shown.add(((TextView) numbers.getChildAt(i).findViewById(R.id.contacts_details_listview_phoneno)).getText().toString());
        }
        assertTrue(shown.toString(), shown.contains("13900002222") && shown.contains("02312345678"));
    }

    @Test
    public void aLongPressOnAMobileNumberOpensTheActionsAndDialsNothing() throws Exception {
        // The id Pim.addContact returns is passed as the _id extra of the details screen.
        String id = Pim.addContact("王五", Phone.TYPE_MOBILE, "13900003333");
        ContactsDetailsActivity details = Robolectric.buildActivity(ContactsDetailsActivity.class,
                new Intent(tab, ContactsDetailsActivity.class).putExtra("_id", id).putExtra("display_name", "王五"))
                .setup().get();
        ListView numbers = (ListView) details.findViewById(R.id.contacts_details_listview);
        shadowOf(Looper.getMainLooper()).idle();
        View row = numbers.getChildAt(0);
        // The touch lands at the centre of the first number row.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        // press, hold past the long-press time, release
        long down = SystemClock.uptimeMillis();
        numbers.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Idling for the tap timeout plus the long-press timeout plus 100 ms lets the long press
        // fire before the release.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(
                ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100));
        numbers.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();

        // The actions dialog is showing and no activity was started, so the release after the long
        // press dials nothing.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertNull(shadowOf(details).getNextStartedActivity());
    }
}
