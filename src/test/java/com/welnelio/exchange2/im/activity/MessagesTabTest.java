/*
 * Opens the messages tab through Start.tab and checks the conversation list it builds from the SMS
 * provider and the ChatProvider's T_Chat rows. setUp starts the ReplacementServer, registers the
 * phone contacts, call log and SMS providers, binds the account and downloads D11 and D21. seed
 * adds two inbox SMS and one outgoing chat row with spaced dates. Rows are read from the conv_addr
 * text of the list's child views and polled by untilRows. Each test asserts the order shown, with
 * the announcements row on top, and how clicks, long-press delete, new messages, the search box
 * and the tab buttons change it.
 */
package com.welnelio.exchange2.im.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.welnelio.base.ExchangeApp;
import com.welnelio.exchange2.R;
import com.welnelio.exchange2.im.provider.ChatProvider;
import com.welnelio.exchange2.sync.Directory;
import com.welnelio.host.CallLogProvider;
import com.welnelio.host.PhoneContactsProvider;
import com.welnelio.host.ReplacementServer;
import com.welnelio.host.SmsProvider;
import com.welnelio.testing.Start;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The messages tab as the app opens it: its rows, a row's thread, delete, new messages coming in, search and tabs. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTabTest {
    static final String ME = "13800000001";
    /**
     * Shared with ChatTest, whose peerSends sends from this number to ME.
     */
    static final String PEER = "13900000101"; // 张伟, a directory member with a chat account
    static final String STRANGER = "13700000009";

    /**
     * Taken once per test instance, so the seeded dates keep a fixed spacing: 30 s, 60 s and 120 s
     * before it.
     */
    private final long now = System.currentTimeMillis();

    @Before
    public void setUp() throws Exception {
        ReplacementServer.start();
        PhoneContactsProvider.register();
        CallLogProvider.register();
        SmsProvider.register();
        Directory.bind(ME, "246810");
        Directory.download("E1", "D11");
        Directory.download("E2", "D21");
    }

    @After
    public void tearDown() {
        ReplacementServer.stop();
    }

    /**
     * Inserts into the inbox without a read column; the list test expects such a message in black,
     * as unread.
     */
    static void sms(String from, String body, long date) {
        ContentValues sms = new ContentValues();
        sms.put("address", from);
        sms.put("body", body);
        sms.put("date", date);
        ExchangeApp.getInstance().getContentResolver().insert(Uri.parse("content://sms/inbox"), sms);
    }

    /** SMS from 张伟 and from a number outside the directory, and a chat with 李娜 (18900000102). */
    private void seed() {
        // The dates make the expected order: the peer's SMS is newest, the stranger's is next and
        // the chat is oldest.
        sms(PEER, "开会", now - 30000);
        sms(STRANGER, "快递到了", now - 60000);
        ContentValues chat = new ContentValues();
        chat.put("cOwnerId", ME);
        chat.put("cToId", "18900000102");
        chat.put("cDirection", 1);
        chat.put("cMessage", "好的");
        // The chat row is owned by ME, addressed to the third number and marked read, so the list
        // shows it in the read grey.
        chat.put("cRead", 1);
        chat.put("cDate", now - 120000);
        ExchangeApp.getInstance().getContentResolver().insert(ChatProvider.CONTENT_URI, chat);
    }

    private static ChatAndSmsConversationListActivity messagesTab() throws Exception {
        // The cast requires the messages tab's activity to be a
        // ChatAndSmsConversationListActivity.
        return (ChatAndSmsConversationListActivity) Start.tab(R.id.toolbar_home_sms);
    }

    /** The names the list's rows show, top down. */
    static List<String> rows(ListView list) {
        // Only child views that have been laid out are read, so the result is the rows currently
        // shown.
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.conv_addr)).getText().toString());
        }
        return names;
    }

    static void untilRows(final ListView list, String... names) throws Exception {
        final List<String> expected = Arrays.asList(names);
        // Polls up to 200 times with 25 ms sleeps, about 5 s, idling the main looper each pass.
        // The final assert reports expected and actual rows if they never match.
        for (int i = 0; i < 200 && !rows(list).equals(expected); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(expected, rows(list));
    }

    static int smsFrom(String number) {
        Cursor c = ExchangeApp.getInstance().getContentResolver().query(Uri.parse("content://sms"), null,
                "address = ?", new String[] { number }, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    @Test
    public void listsSmsThreadsAndChatsUnderTheAnnouncementsAndARowOpensItsThread() throws Exception {
        seed();
        ChatAndSmsConversationListActivity tab = messagesTab();
        ListView list = tab.conversationListView;
        // The announcements row stays on top, and the others follow newest first. Directory
        // members appear as a name with a title in parentheses, and the stranger as the bare
        // number.
        untilRows(list, "公告", "张伟(总经理)", STRANGER, "李娜(秘书)");
        assertEquals("快递到了", ((TextView) list.getChildAt(2).findViewById(R.id.conv_content)).getText().toString());
        // the unread SMS from the stranger in black, our delivered chat to 李娜 in the read grey
        assertEquals(Color.BLACK, ((TextView) list.getChildAt(2).findViewById(R.id.conv_content)).getCurrentTextColor());
        assertEquals(tab.getResources().getColor(R.color.color_listview_smallText),
                ((TextView) list.getChildAt(3).findViewById(R.id.conv_content)).getCurrentTextColor());

        // Clicking the stranger's row starts an activity, and the recorded intent is used to build
        // the thread screen.
        list.performItemClick(list.getChildAt(2), 2, list.getItemIdAtPosition(2));
        final ChatAndSmsActivity thread = Robolectric.buildActivity(ChatAndSmsActivity.class,
                shadowOf(tab).getNextStartedActivity()).setup().get();
        Directory.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return thread.messageAdapter != null && thread.messageAdapter.getCount() == 1;
            }
        });
        assertEquals("快递到了", thread.messageAdapter.getMessage(0).note);
    }

    @Test
    public void aNewIntentToTheOpenListOpensItsConversation() throws Exception {
        ChatAndSmsConversationListActivity tab = messagesTab();
        // as the system delivers an intent to the running list
        tab.onNewIntent(new Intent(tab, ChatAndSmsConversationListActivity.class).setData(Uri.parse("smsto:" + STRANGER)));
        assertEquals("smsto:" + STRANGER, shadowOf(tab).getNextStartedActivity().getDataString());
    }

    @Test
    public void longPressDeleteAndConfirmRemoveAConversationAndItsSms() throws Exception {
        seed();
        ListView list = messagesTab().conversationListView;
        untilRows(list, "公告", "张伟(总经理)", STRANGER, "李娜(秘书)");

        // A long press opens the row menu; item 0 is delete, and the positive button confirms it.
        list.getChildAt(2).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 删除会话
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        untilRows(list, "公告", "张伟(总经理)", "李娜(秘书)");
        // Deleting the conversation removes the stranger's SMS from the provider, while the peer's
        // single SMS stays.
        assertEquals(0, smsFrom(STRANGER));
        assertEquals(1, smsFrom(PEER));
    }

    @Test
    public void anIncomingSmsAndAPushedChatShowUpInTheOpenList() throws Exception {
        ListView list = messagesTab().conversationListView;
        untilRows(list, "公告");

        // The SMS is inserted while the list is open, and the list must pick it up without being
        // reopened.
        sms(STRANGER, "快递到了", now - 60000);
        untilRows(list, "公告", STRANGER);

        ChatTest.peerSends("收到请回复");
        untilRows(list, "公告", "张伟(总经理)", STRANGER);
        // The peer's pushed chat is the newest message, so its row moves above the stranger's and
        // shows the chat text.
        assertEquals("收到请回复", ((TextView) list.getChildAt(1).findViewById(R.id.conv_content)).getText().toString());
    }

    @Test
    public void theSearchBoxAndTheTabsFilterTheList() throws Exception {
        seed();
        ChatAndSmsConversationListActivity tab = messagesTab();
        ListView list = tab.conversationListView;
        untilRows(list, "公告", "张伟(总经理)", STRANGER, "李娜(秘书)");

        // A letter query keeps only the peer's row and a digit prefix keeps only the stranger's;
        // the announcements row stays for every query.
        tab.searchEditText.setText("ZW");
        untilRows(list, "公告", "张伟(总经理)");
        tab.searchEditText.setText("1370");
        untilRows(list, "公告", STRANGER);
        tab.searchEditText.setText("");
        untilRows(list, "公告", "张伟(总经理)", STRANGER, "李娜(秘书)");

        // 总机短信: only the directory's members; 全部短信: everyone again
        tab.findViewById(R.id.titlebar4sms_exchange).performClick();
        // The exchange tab drops the number outside the directory, and the all tab brings it back.
        untilRows(list, "公告", "张伟(总经理)", "李娜(秘书)");
        tab.findViewById(R.id.titlebar4sms_all).performClick();
        untilRows(list, "公告", "张伟(总经理)", STRANGER, "李娜(秘书)");
    }
}
