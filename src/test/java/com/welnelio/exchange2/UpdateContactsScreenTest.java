/*
 * Tests the update screen that downloads departments again after a change.
 * submitTheMarketingDepartment builds the screen with one pending entry, waits for its single row
 * and clicks submit. Each test then waits for a visible effect. One test renames D12 on the server
 * and waits for the new name to be stored locally. The other has the server answer contacts
 * without MSN fields, waits for the toast reporting zero updated contacts, and checks that the
 * stored contacts remain.
 */
package com.welnelio.exchange2;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.welnelio.exchange2.dao.ContactDao;
import com.welnelio.exchange2.dao.DeptDao;
import com.welnelio.exchange2.sync.Directory;
import com.welnelio.host.DirectoryService;
import com.welnelio.host.ReplacementServer;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Applying the changes the periodic check found: the ticked departments are downloaded again. */
@RunWith(RobolectricTestRunner.class)
public class UpdateContactsScreenTest {
    @Before
    public void setUp() throws Exception {
        ReplacementServer.start();
        Directory.bind("13800000001", "246810");
        Directory.download("E1", "D12");
    }

    @After
    public void tearDown() {
        ReplacementServer.stop();
    }

    /** Opens the update screen with 市场部 ticked, as the change notification does, and submits it. */
    private static void submitTheMarketingDepartment() throws Exception {
        ArrayList<String> pending = new ArrayList<String>();
        // An entry joins the exchange id, the department id and a third field with '|'.
        pending.add("E1|D12|1");
        Intent intent = new Intent().putStringArrayListExtra("TopDeptIDList", pending);
        final UpdateContactsActivity screen = Robolectric.buildActivity(UpdateContactsActivity.class, intent).setup().get();
        Directory.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return screen.adapter.getCount() == 1;
            }
        });

        // Submitting returns before the download ends, so each caller waits on its own result.
        screen.findViewById(R.id.exchange_contacts_update_button_submit).performClick();
    }

    @Test
    public void submittingDownloadsTheTickedDepartments() throws Exception {
        // Only the server copy is renamed, so D12's local name changes only if submitting really
        // downloads again.
        DirectoryService.get().renameDept("D12", "市场营销部");
        submitTheMarketingDepartment();
        final DeptDao depts = new DeptDao(Directory.db());
        Directory.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "市场营销部".equals(depts.getDeptName("D12"));
            }
        });
        // One more request than setUp's shows that the submit downloaded exactly once.
        assertEquals(2, DirectoryService.get().received("contactslist").size()); // setUp downloaded it once
    }

    @Test
    public void aDepartmentWhoseSaveFailsKeepsItsContacts() throws Exception {
        // Set before submitting, so the submit's download gets the altered answer.
        Directory.answerContactsWithoutMsn();
        submitTheMarketingDepartment();
        Directory.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "更新完成，共成功更新0个联系人".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // The two contacts stored by setUp's download are still counted after the failed save.
        assertEquals(2, new ContactDao(Directory.db()).countContactsInExchange("E1"));
    }
}
