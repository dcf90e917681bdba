/*
 * Drives ChatAndSmsActivity end to end under Robolectric. setUp clears the ChatManager and
 * ChatAndSmsCache singletons, starts the ReplacementServer, registers the SMS provider, binds the
 * account, downloads D11 and gives the chat screen a bound IMCoreService. Helpers open the screen
 * from a chat: or sms: URI, wait until a condition holds, and read T_Chat rows through
 * ChatProvider. Other helpers play the peer's side: they send through ChatInterfaceClient and
 * rebroadcast the ChatServer's queued pushes as the push SDK's message intent. Tests then check
 * each stored row's cRead value, the ChatServer's stored messages, toasts, dialogs, notifications
 * and the texts sent through the shadowed SmsManager.
 */
package com.welnelio.exchange2.im.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.telephony.SmsManager;
import android.widget.ListAdapter;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.welnelio.base.ExchangeApp;
import com.welnelio.exchange2.R;
import com.welnelio.exchange2.dao.ContactDao;
import com.welnelio.exchange2.im.cache.ChatAndSmsCache;
import com.welnelio.exchange2.im.cache.ChatManager;
import com.welnelio.exchange2.im.model.ChatMessage;
import com.welnelio.exchange2.im.model.ChatMessage2;
import com.welnelio.exchange2.im.model.Contact;
import com.welnelio.exchange2.im.provider.ChatProvider;
import com.welnelio.exchange2.im.service.IMCoreService;
import com.welnelio.exchange2.im.soap.ChatInterfaceClient;
import com.welnelio.exchange2.sync.Directory;
import com.welnelio.host.ChatServer;
import com.welnelio.host.ReplacementServer;
import com.welnelio.host.SmsProvider;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** One conversation on the chat screen: chat through the replacement chat service, pushes in, SMS out. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    /**
     * The bound account's number. Pushes are collected for this number, and it is the jid of every
     * message this device sends.
     */
    static final String ME = "13800000001";
    static final String PEER = "13900000101";

    @Before
    public void setUp() throws Exception {
        // the cache and the manager are singletons that would keep the last test's application
        reset(ChatManager.class);
        // Both caches are cleared before the server starts and the account binds, so the screen
        // builds them against this test's state.
        reset(ChatAndSmsCache.class);
        ReplacementServer.start();
        SmsProvider.register();
        Directory.bind(ME, "246810");
        Directory.download("E1", "D11");
        // the chat screen binds IMCoreService: hand it the service's own binder
        IMCoreService service = Robolectric.buildService(IMCoreService.class).create().get();
        shadowOf(ExchangeApp.getInstance()).setComponentNameAndServiceForBindService(
                new ComponentName(ExchangeApp.getInstance(), IMCoreService.class), service.onBind(null));
    }

    @After
    public void tearDown() {
        ReplacementServer.stop();
    }

    /**
     * Sets the static field named instance on the given class to null through reflection.
     * getDeclaredField throws NoSuchFieldException if the class has no such field.
     */
    static void reset(Class<?> c) throws Exception {
        Field f = c.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    /**
     * The number after chat: or sms: selects the conversation. setup runs the activity through
     * create, start and resume, and windowFocusChanged(true) then reports focus to it.
     */
    static ChatAndSmsActivity open(String data) {
        Intent intent = new Intent(ExchangeApp.getInstance(), ChatAndSmsActivity.class).setData(Uri.parse(data));
        return Robolectric.buildActivity(ChatAndSmsActivity.class, intent).setup().windowFocusChanged(true).get();
    }

    /**
     * Waits through Directory.idleUntil until the callable returns true.
     */
    static void until(Callable<Boolean> c) throws Exception {
        Directory.idleUntil(c);
    }

    /** The rows of T_Chat with the other party, oldest first: {cMessage, cRead, cPacketId}. */
    static String[][] chats(String toId) {
        // Sorting by cPk gives insertion order. In these tests cRead reads "1" once the server
        // accepted a chat, "2" after the receipt and "0" when sending failed.
        Cursor c = ExchangeApp.getInstance().getContentResolver().query(ChatProvider.CONTENT_URI,
                new String[] { "cMessage", "cRead", "cPacketId" }, "cToId = ?", new String[] { toId }, "cPk");
        String[][] rows = new String[c.getCount()][];
        for (int i = 0; c.moveToNext(); i++) {
            rows[i] = new String[] { c.getString(0), c.getString(1), c.getString(2) };
        }
        c.close();
        return rows;
    }

    /** Delivers what the chat service queued for this device, as the push SDK's broadcast does. */
    static void deliverPushes() {
        // Each queued push is a pair: element 0 goes into the message extra and element 1 into the
        // extras extra.
        for (String[] p : ChatServer.get().pushes(ME)) {
            ExchangeApp.getInstance().sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                    .putExtra(JPushInterface.EXTRA_MESSAGE, p[0]).putExtra(JPushInterface.EXTRA_EXTRA, p[1]));
        }
        // Idling the main looper runs the receivers of the broadcasts before the caller inspects
        // the result.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** 张伟 chats from his phone; the chat service's push is delivered here. */
    static void peerSends(String content) throws Exception {
        ChatMessage2 m = new ChatMessage2();
        m.jid = PEER;
        m.toId = ME;
        m.content = content;
        m.extension = "";
        // A status of 0 is expected from the send, so the test stops right there if the chat
        // service rejected the message.
        assertEquals(0, new ChatInterfaceClient().sendMessage(m).status);
        deliverPushes();
    }

    static void typeAndSend(ChatAndSmsActivity a, String text) {
        // The text goes into the real input field and the real send button is clicked, so the
        // screen's own send path runs.
        a.contentInput.setText(text);
        a.findViewById(R.id.chatandsms_detail_btn_send).performClick();
    }

    static ChatAndSmsActivity chatMode(String number) throws Exception {
        final ChatAndSmsActivity a = open("chat:" + number);
        until(new Callable<Boolean>() {
            public Boolean call() {
                // The mode button is clicked only once the conversation is loaded and the service
                // is bound.
                return a.conversation != null && a.chatService != null;
            }
        });
        // One click gives the button tag 1, the mode the chat tests use; the unregistered-receiver
        // test shows it falling back to tag 0.
        a.modeButton.performClick();
        assertEquals(1, a.modeButton.getTag());
        return a;
    }

    @Test
    public void chatIsSentAndItsReceiptComesBack() throws Exception {
        ChatAndSmsActivity a = chatMode(PEER);
        typeAndSend(a, "下午三点开会");
        until(new Callable<Boolean>() {
            public Boolean call() {
                // The wait needs exactly one row carrying a packet id, the value that links the
                // local row to the server's stored message.
                return chats(PEER).length == 1 && chats(PEER)[0][2].length() > 0;
            }
        });
        JSONObject stored = ChatServer.get().messages().get(0);
        assertEquals(ME, stored.getString("jid"));
        assertEquals(PEER, stored.getString("toId"));
        assertEquals(stored.getString("packetId"), chats(PEER)[0][2]);
        // cRead is "1" after the server accepted the message.
        assertEquals("1", chats(PEER)[0][1]);

        // the receiver's device confirms; the service pushes the receipt back to us
        ChatMessage2 receipt = new ChatMessage2();
        // The receipt names the message by its packetId and travels from the peer to this device,
        // as the receiving phone would send it.
        receipt.chatId = stored.getString("packetId");
        receipt.jid = PEER;
        receipt.toId = ME;
        new ChatInterfaceClient().sendDeliveryReceipt(receipt);
        deliverPushes();
        until(new Callable<Boolean>() {
            public Boolean call() {
                // The pushed receipt moves the row's cRead from "1" to "2".
                return "2".equals(chats(PEER)[0][1]);
            }
        });
    }

    @Test
    public void pushedMessageIsShownNotifiedAndReceipted() throws Exception {
        final ChatAndSmsActivity a = open("chat:" + PEER);
        peerSends("收到请回复");
        until(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // The server marks the message delivered only after this device receipted the
                // push; the adapter must also show exactly one message.
                return ChatServer.get().messages().get(0).getBoolean("delivered") && a.messageAdapter.getCount() == 1;
            }
        });
        ChatMessage shown = a.messageAdapter.getMessage(0);
        assertEquals("收到请回复", shown.note);
        // A received message is shown with status 0, and a notification is posted under id 10006.
        assertEquals(0, shown.status);
        NotificationManager nm = (NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(nm).getNotification(10006));
    }

    @Test
    public void aSecureLinkInAMessageCanBeBrowsed() throws Exception {
        final ChatAndSmsActivity a = open("chat:" + PEER);
        peerSends("资料在 https://docs.example/a");
        until(new Callable<Boolean>() {
            public Boolean call() {
                return a.messageAdapter.getCount() == 1;
            }
        });
        // Clicking the content of the first row opens a list dialog. Each item is a map whose
        // "content" entry is its label, and a secure link yields a browse entry carrying the full
        // link.
        a.messageAdapter.getView(0, null, a.listView).findViewById(R.id.chatandsms_layout_content).performClick();
        ListAdapter menu = ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter();
        List<Object> labels = new ArrayList<Object>();
        for (int i = 0; i < menu.getCount(); i++) {
            labels.add(((java.util.Map<?, ?>) menu.getItem(i)).get("content"));
        }
        // labels.toString() is the failure message, so a failing run prints every label the menu
        // offered.
        assertTrue(labels.toString(), labels.contains("浏览：https://docs.example/a"));
    }

    @Test
    public void aChatWithSomeoneDeletedFromTheDirectoryStillShowsItsHeader() throws Exception {
        // The peer's message arrives before any screen is open, so only the stored T_Chat row
        // exists.
        peerSends("收到请回复");
        until(new Callable<Boolean>() {
            public Boolean call() {
                return chats(PEER).length == 1;
            }
        });
        // The conversations are loaded while the peer is still in the directory. The contact is
        // deleted afterwards, so the cache holds a conversation whose contact is gone.
        ChatAndSmsCache.getInstance(ExchangeApp.getInstance()).reloadConversations(); // as the messages tab loads
        // then the contacts list's delete takes 张伟 out of the directory
        ContactDao contacts = new ContactDao(Directory.db());
        contacts.deleteContact(contacts.findContactByPhone(PEER).getName());
        final ChatAndSmsActivity a = open("chat:" + PEER);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return a.messageAdapter.getCount() == 1;
            }
        });
        // With the contact deleted, the header shows the peer's bare number.
        assertEquals(PEER, ((TextView) a.findViewById(R.id.chatandsms_detail_tv_number)).getText().toString());
    }

    @Test
    public void smsIsSentAndShown() throws Exception {
        // a phone that sends SMS (as in BulkSmsTest)
        shadowOf(ExchangeApp.getInstance().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY_MESSAGING, true);
        // The subscription id is written into the default SmsManager's field through reflection.
        // The last sent text is later read from that same instance's shadow.
        ReflectionHelpers.setField(SmsManager.getDefault(), "mSubId", 1);
        final ChatAndSmsActivity a = open("sms:13700000009");
        until(new Callable<Boolean>() {
            public Boolean call() {
                // SMS mode needs only the conversation, so the test does not wait for the chat
                // service.
                return a.conversation != null;
            }
        });
        typeAndSend(a, "明天见");
        until(new Callable<Boolean>() {
            public Boolean call() {
                return a.messageAdapter.getCount() == 1;
            }
        });
        assertEquals("明天见", a.messageAdapter.getMessage(0).note);
        // The text must have been handed to SmsManager for the conversation's number.
        assertEquals("13700000009", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
    }

    @Test
    public void aNewIntentIsTheConversationShownAfterLeavingAndComingBack() throws Exception {
        // The controller is kept so that newIntent and later lifecycle steps act on the same
        // activity instance.
        ActivityController<ChatAndSmsActivity> c = Robolectric.buildActivity(ChatAndSmsActivity.class,
                new Intent(ExchangeApp.getInstance(), ChatAndSmsActivity.class).setData(Uri.parse("sms:13700000009"))).setup();
        final ChatAndSmsActivity a = c.get();
        final TextView number = (TextView) a.findViewById(R.id.chatandsms_detail_tv_number);
        // as the system delivers an intent for another conversation to the open screen
        c.newIntent(new Intent(a, ChatAndSmsActivity.class).setData(Uri.parse("sms:13700000010")));
        until(new Callable<Boolean>() {
            public Boolean call() {
                return number.getText().toString().equals("13700000010");
            }
        });
        a.contentInput.setText("草稿");
        // Going from pause through resume reloads the screen; the conversation shown afterwards
        // must still be the new intent's, not the one the activity was built with.
        c.pause().stop().restart().start().resume();
        // the reload empties the input as it sets the header
        until(new Callable<Boolean>() {
            public Boolean call() {
                // The reload empties the input, so waiting for an empty field proves the reload
                // ran before the header is checked.
                return a.contentInput.length() == 0;
            }
        });
        assertEquals("13700000010", number.getText().toString());
    }

    @Test
    public void unregisteredReceiverTurnsToSmsWithInvitation() throws Exception {
        // 18900000102 is a directory member, but no chat account
        ChatAndSmsActivity a = chatMode("18900000102");
        typeAndSend(a, "你好");
        until(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        assertEquals(a.getString(R.string.chat_toast_send_receiver_unregister), ShadowToast.getTextOfLatestToast());
        // After the refusal the button is back at tag 0 and the input holds the invitation text.
        // The stored row stays at "0", and nothing reached the chat server.
        assertEquals(0, a.modeButton.getTag());
        assertTrue(a.contentInput.getText().toString().startsWith(a.getString(R.string.app_share_sms_free_chat)));
        assertEquals("0", chats("18900000102")[0][1]);
        assertEquals(0, ChatServer.get().messages().size());
    }

    @Test
    public void sendFailureMarksTheRowUnsent() throws Exception {
        ChatAndSmsActivity a = chatMode(PEER);
        // Stopping the server after chat mode is set leaves the screen bound, but the send fails.
        ReplacementServer.stop();
        typeAndSend(a, "在吗");
        until(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        assertEquals(a.getString(R.string.chat_toast_send_failure), ShadowToast.getTextOfLatestToast());
        // The failed message keeps its row, with cRead "0".
        assertEquals("0", chats(PEER)[0][1]);
    }

    @Test
    public void aFailedChatIsResentToItsReceiver() throws Exception {
        final ChatAndSmsActivity a = chatMode(PEER);
        ReplacementServer.stop();
        typeAndSend(a, "在吗");
        until(new Callable<Boolean>() {
            public Boolean call() {
                return "0".equals(chats(PEER)[0][1]) && a.messageAdapter.getCount() == 1;
            }
        });
        // The server runs again before the resend, so the resend can succeed.
        ReplacementServer.start();
        // the failed message's menu: 复制, 重发, 转发, 删除
        a.messageAdapter.getView(0, null, a.listView).findViewById(R.id.chatandsms_layout_content).performClick();
        // Item 1 is the resend entry in the failed message's menu.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return "1".equals(chats(PEER)[0][1]);
            }
        });
        JSONObject stored = ChatServer.get().messages().get(0);
        assertEquals(ME, stored.getString("jid"));
        assertEquals(PEER, stored.getString("toId"));
        assertEquals("在吗", stored.getString("content"));
        // The resent message's packetId is written back to the same row, which now reads "1".
        assertEquals(stored.getString("packetId"), chats(PEER)[0][2]);
    }

    @Test
    public void aSendThatTimesOutSaysSoAndStaysUnsent() throws Exception {
        ChatAndSmsActivity a = chatMode(PEER);
        // The chat service waits 25000 ms before answering.
        ChatServer.get().answerDelayMillis = 25000; // past the client's 20 s read time-out
        typeAndSend(a, "在吗");
        // Polls up to 600 times with 50 ms sleeps, about 30 s, which is longer than the 25 s
        // answer delay; the loop stops as soon as a toast appears.
        for (int i = 0; i < 600 && ShadowToast.getLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(a.getString(R.string.chat_toast_send_network_timeout), ShadowToast.getTextOfLatestToast());
        // After the timeout the row stays unsent, with cRead "0".
        assertEquals("0", chats(PEER)[0][1]);
    }

    @Test
    public void composedSmsGoesToEveryRecipient() throws Exception {
        shadowOf(ExchangeApp.getInstance().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY_MESSAGING, true);
        ReflectionHelpers.setField(SmsManager.getDefault(), "mSubId", 1);
        ArrayList<Contact> chosen = new ArrayList<Contact>();
        // Each chosen contact uses the number as both address and name, and the list travels under
        // the ChatAndSmsReceiveChooseContacts extra.
        for (String n : new String[] { "13700000009", "13700000010" }) {
            Contact c = new Contact();
            c.address = n;
            c.name = n;
            chosen.add(c);
        }
        Intent intent = new Intent(ExchangeApp.getInstance(), ChatAndSmsSendActivity.class)
                .putExtra("ChatAndSmsReceiveChooseContacts", chosen);
        final ChatAndSmsSendActivity a = Robolectric.buildActivity(ChatAndSmsSendActivity.class, intent).setup().get();
        a.contentEdit.setText("明天停电");
        a.findViewById(R.id.chatandsms_send_btn_send).performClick();
        until(new Callable<Boolean>() {
            public Boolean call() {
                // Counts rows of the sent type (2 in the SMS provider) that have this body. The
                // wait ends at two rows, one per recipient, once the screen has emptied
                // selectedContacts.
                Cursor c = ExchangeApp.getInstance().getContentResolver().query(Uri.parse("content://sms"),
                        new String[] { "address" }, "type = 2 AND body = ?", new String[] { "明天停电" }, null);
                int n = c.getCount();
                c.close();
                return n == 2 && a.selectedContacts.isEmpty();
            }
        });
        assertEquals(a.getString(R.string.chat_send_success_tips), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void startBroadcastStartsTheChatService() {
        ExchangeApp app = ExchangeApp.getInstance();
        // The action string alone must lead to the service start; idling lets the receiver run
        // before the started services are read.
        app.sendBroadcast(new Intent("com.welnelio.exchange2.im.service.IMCORESERVICE"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(IMCoreService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
