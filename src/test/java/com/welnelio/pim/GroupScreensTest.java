/*
 * Exercises the group screens against the app's database, with a GroupDao and a
 * GroupContactsMapDao over Directory.db() used to seed groups and to check what the screens saved.
 * A screen that acts on one group is opened with an intent carrying its id and name, built by
 * groupIntent. List rows are tapped with tapRow once their load finishes, and background work is
 * awaited through Directory.idleUntil with the Finished and Toasted conditions, which DialerTest
 * and SharedContactTest reuse. The tests cover adding and renaming a group, adding and removing
 * members, and the group list with its member counts, member details and deletion.
 */
package com.welnelio.pim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.EditText;
import android.widget.ListView;

import com.welnelio.control.Titlebar;
import com.welnelio.exchange2.R;
import com.welnelio.exchange2.sync.Directory;
import com.welnelio.host.PhoneContactsProvider;
import com.welnelio.pim.dao.GroupContactsMapDao;
import com.welnelio.pim.dao.GroupDao;
import com.welnelio.pim.model.GroupInfo;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The groups: add (J9), rename (J10), add phone contacts (J12), remove members (J13). */
@RunWith(RobolectricTestRunner.class)
public class GroupScreensTest {
    /**
     * Seeds group rows and reads back what the add and rename screens wrote.
     */
    private GroupDao groups;
    /**
     * Seeds membership rows and reads back what the add and remove screens wrote.
     */
    private GroupContactsMapDao members;

    @Before
    public void setUp() {
        PhoneContactsProvider.register();
        groups = new GroupDao(Directory.db());
        members = new GroupContactsMapDao(Directory.db());
    }

    /**
     * Inserts a group through the DAO without any screen and returns the new id as a string, the
     * form the screens take in the "gId" extra; the pinyin is left empty.
     */
    private String addGroup(String name) {
        GroupInfo group = new GroupInfo();
        group.setName(name);
        group.setPinyin("");
        return String.valueOf(groups.insertGroup(group));
    }

    /**
     * The group id goes in "gId" and the name in "gGroupName"; the name is always 同事, which
     * matches the group each test creates.
     */
    private Intent groupIntent(Class<?> screen, String id) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("gId", id).putExtra("gGroupName", "同事");
    }

    /** Waits for the list's load task, lays the rows out and taps one. */
    private static void tapRow(final ListView list, int position) throws Exception {
        // Rows only exist once the screen's load task has filled the adapter, so this polls for a
        // non-empty adapter before laying out and clicking.
        Directory.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() > 0;
            }
        });
        shadowOf(list).populateItems();
        // The position is passed as the row id too, so a listener that reads either one gets the
        // same value.
        list.performItemClick(list.getChildAt(position), position, position);
    }

    @Test
    public void addsAGroupWithItsInitialsAndRefusesEmptyOrTakenNames() {
        // Saving with an empty name only shows a prompt and leaves the screen open.
        AddGroupActivity screen = Robolectric.buildActivity(AddGroupActivity.class).setup().get();
        screen.findViewById(R.id.contacts_group_add_save).performClick();
        assertEquals("请输入群组名称", ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.contacts_group_add_group_name)).setText("销售部");
        screen.findViewById(R.id.contacts_group_add_save).performClick();
        // A successful save closes the screen.
        assertTrue(screen.isFinishing());
        Map group = (Map) groups.listGroups().get(0);
        assertEquals("销售部", group.get("gGroupName"));
        // The stored pinyin is the initial of each character's reading: 销售部, read xiao shou bu,
        // gives "xsb".
        assertEquals("xsb", group.get("gGroupPinyin"));

        // A second screen given the same name is refused, and no second row is written.
        screen = Robolectric.buildActivity(AddGroupActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.contacts_group_add_group_name)).setText("销售部");
        screen.findViewById(R.id.contacts_group_add_save).performClick();
        assertEquals("群组名已存在", ShadowToast.getTextOfLatestToast());
        assertEquals(1, groups.listGroups().size());
    }

    @Test
    public void renamesAGroupAndItsInitials() {
        String id = addGroup("同事");
        EidtGroupNameActivity screen = Robolectric.buildActivity(EidtGroupNameActivity.class,
                groupIntent(EidtGroupNameActivity.class, id)).setup().get();
        EditText name = (EditText) screen.findViewById(R.id.edit_group_name_text);
        // The rename screen starts out showing the name passed in the intent.
        assertEquals("同事", name.getText().toString());
        name.setText("朋友");
        screen.findViewById(R.id.edit_group_name_save).performClick();
        assertTrue(screen.isFinishing());
        assertEquals("朋友", groups.getGroup(id).getName());
        // Renaming updates the initials with the name: 朋友, read peng you, gives "py".
        assertEquals("py", groups.getGroup(id).getPinyin());
    }

    @Test
    public void addsTickedPhoneContactsToTheGroupAndRemovesThem() throws Exception {
        String id = addGroup("同事");
        // addContact returns the raw contact id, which is stored in the membership row as
        // gcmContactsId.
        String zhang = Pim.addContact("张三", Phone.TYPE_MOBILE, "13900001111");
        Pim.addContact("李四", Phone.TYPE_HOME, "02312345678");

        DeviceContactsListActivity add = Robolectric.buildActivity(DeviceContactsListActivity.class,
                groupIntent(DeviceContactsListActivity.class, id)).setup().get();
        ListView list = (ListView) add.findViewById(R.id.contacts_add_to_group_listveiw);
        // Ticks the first row; the saved member below shows it is 张三.
        tapRow(list, 0);
        ((Titlebar) add.findViewById(R.id.pim_contacts_add_to_group_titlebar)).findViewById(R.id.titlebar_command)
                .performClick();
        // The titlebar's command button saves the ticked contacts and closes the screen, and the
        // toast reports how many were saved.
        Directory.idleUntil(new Finished(add));
        assertEquals("成功保存1位联系人", ShadowToast.getTextOfLatestToast());
        // The membership row keeps the contact's id, name and number together.
        List saved = members.getGroupContacts(id);
        assertEquals(1, saved.size());
        Map member = (Map) saved.get(0);
        assertEquals(zhang, member.get("gcmContactsId"));
        assertEquals("张三", member.get("gcmContactsName"));
        assertEquals("13900001111", member.get("gcmPhoneNo"));

        // a member is no longer offered to the group
        add = Robolectric.buildActivity(DeviceContactsListActivity.class,
                groupIntent(DeviceContactsListActivity.class, id)).setup().get();
        list = (ListView) add.findViewById(R.id.contacts_add_to_group_listveiw);
        tapRow(list, 0);
        // Only 李四 is offered now; the tap on row 0 here mainly waits for the list to load.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("李四", ((Map) list.getAdapter().getItem(0)).get("display_name"));

        DeleteContactsActivity remove = Robolectric.buildActivity(DeleteContactsActivity.class,
                groupIntent(DeleteContactsActivity.class, id)).setup().get();
        ((Titlebar) remove.findViewById(R.id.pim_contacts_delete_from_group_titlebar)).findViewById(R.id.titlebar_command)
                .performClick();
        // Pressing the command with nothing ticked only prompts for a selection; the test waits
        // for that prompt before ticking a row.
        Directory.idleUntil(new Toasted("请选择联系人"));
        tapRow((ListView) remove.findViewById(R.id.contacts_delete_from_group_listveiw), 0);
        ((Titlebar) remove.findViewById(R.id.pim_contacts_delete_from_group_titlebar)).findViewById(R.id.titlebar_command)
                .performClick();
        // Removing the ticked member empties the group in the database, not just in the list.
        Directory.idleUntil(new Toasted("成功移除1位联系人"));
        assertEquals(0, members.getGroupContacts(id).size());
    }

    @Test
    public void listsGroupsWithTheirMembersAndAMembersNumbers() throws Exception {
        String id = addGroup("同事");
        // 张三 gets two numbers, which the details screen checks later; 李四 is then deleted from the
        // phone as a raw contact, so the group holds one member who no longer exists there.
        String zhang = Pim.addContact("张三", Phone.TYPE_MOBILE, "13900001111", Phone.TYPE_WORK, "02388886666");
        String li = Pim.addContact("李四", Phone.TYPE_MOBILE, "13900002222");
        // The group id and the two contact ids are written straight into the membership table,
        // without the add screen.
        members.insertGroupContacts(java.util.Arrays.asList(member(id, zhang, "张三"), member(id, li, "李四")));
        RuntimeEnvironment.getApplication().getContentResolver().delete(
                android.content.ContentUris.withAppendedId(android.provider.ContactsContract.RawContacts.CONTENT_URI,
                        Long.parseLong(li)), null, null);

        // The group list loads in the background; the poll below waits for the single group and
        // for its member count.
        CategoryActivity category = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        final ListView groupList = (ListView) category.findViewById(R.id.group_listview);
        // the count is of the members still on the phone
        Directory.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return groupList.getAdapter().getCount() == 1
                        && Integer.valueOf(1).equals(((Map) groupList.getAdapter().getItem(0)).get("contactsCount"));
            }
        });
        // Tapping the group starts ContactsListActivity; the started intent is captured and then
        // used to build that screen by hand.
        tapRow(groupList, 0);
        Intent open = shadowOf(category).getNextStartedActivity();
        assertEquals(ContactsListActivity.class.getName(), open.getComponent().getClassName());

        // the member who left the phone leaves the group
        ContactsListActivity list = Robolectric.buildActivity(ContactsListActivity.class, open).setup().get();
        // Opening the member list drops the deleted contact from the group, and the poll waits
        // until one membership row is left.
        Directory.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return members.getGroupContacts(id).size() == 1;
            }
        });
        ListView memberList = (ListView) list.findViewById(R.id.contacts_list_listview);
        // Tapping the only member starts the details screen with the member's name in
        // "display_name".
        tapRow(memberList, 0);
        assertEquals(1, memberList.getAdapter().getCount());
        open = shadowOf(list).getNextStartedActivity();
        assertEquals("张三", open.getStringExtra("display_name"));

        ContactsDetailsActivity details = Robolectric.buildActivity(ContactsDetailsActivity.class, open).setup().get();
        ListView numbers = (ListView) details.findViewById(R.id.contacts_details_listview);
        // populateItems lays out the number rows so the first row's phone number view can be read.
        shadowOf(numbers).populateItems();
        assertEquals(2, numbers.getAdapter().getCount());
        // The mobile number, added first, is in the first row.
        assertEquals("13900001111", ((android.widget.TextView) numbers.getChildAt(0)
                .findViewById(R.id.contacts_details_listview_phoneno)).getText().toString());

        // a long press deletes the group after a confirmation
        groupList.getOnItemLongClickListener().onItemLongClick(groupList, groupList.getChildAt(0), 0, 0);
        // groupList still belongs to the category screen built above; here the neutral button
        // confirms the deletion.
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()
                .getButton(android.content.DialogInterface.BUTTON_NEUTRAL).performClick();
        Directory.idleUntil(new Toasted("删除成功"));
        // Deleting the group removes its row from the database.
        assertEquals(0, groups.listGroups().size());
    }

    /**
     * Puts the group id, contact id and name into a PhoneEntry's kind, label and number, the shape
     * insertGroupContacts takes in this test.
     */
    private static com.welnelio.pim.model.PhoneEntry member(String group, String contact, String name) {
        com.welnelio.pim.model.PhoneEntry entry = new com.welnelio.pim.model.PhoneEntry();
        entry.setKind(Integer.parseInt(group));
        entry.setLabel(contact);
        entry.setNumber(name);
        entry.setNormalized("");
        entry.setFormatted("");
        entry.setRaw("L");
        return entry;
    }

    /**
     * Poll condition for Directory.idleUntil that holds once the activity is finishing.
     */
    static final class Finished implements Callable<Boolean> {
        private final android.app.Activity activity;

        Finished(android.app.Activity activity) {
            this.activity = activity;
        }

        public Boolean call() {
            return activity.isFinishing();
        }
    }

    /**
     * Poll condition that holds once a toast with exactly this text has been shown at any point in
     * the test, not only as the latest toast.
     */
    static final class Toasted implements Callable<Boolean> {
        private final String text;

        Toasted(String text) {
            this.text = text;
        }

        public Boolean call() {
            return ShadowToast.showedToast(text);
        }
    }
}
