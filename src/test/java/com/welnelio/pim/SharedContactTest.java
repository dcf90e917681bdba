/*
 * Covers two sharing flows. In the first, an SMS is handed to ShareSmsReceiver, which posts a
 * notification for a shared-contact message; the screen the notification opens saves the contact
 * to the phone once confirmed. In the second, ShareContactsDialog sends a phone contact's numbers
 * for a bound account. setUp registers the contacts provider and starts ReplacementServer, which
 * is stopped after each test. DirectoryService records the requests received, and an operator can
 * replace the server's reply. pdu and sms build the broadcast intent the receiver reads.
 */
package com.welnelio.pim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.welnelio.exchange2.sync.Directory;
import com.welnelio.host.DirectoryService;
import com.welnelio.host.PhoneContactsProvider;
import com.welnelio.host.ReplacementServer;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.w3c.dom.Element;

/** A contact received by SMS (J15) and a phone contact shared to an enterprise account (J16). */
@RunWith(RobolectricTestRunner.class)
public class SharedContactTest {
    /**
     * The application context used to send the broadcast, reach the notification manager and query
     * the phone's contacts.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        PhoneContactsProvider.register();
        // Started before every test, since the sharing tests send their requests to this server.
        ReplacementServer.start();
    }

    @After
    public void tearDown() {
        // Runs after every test, whether it passed or failed.
        ReplacementServer.stop();
    }

    /** An SMS-DELIVER PDU from 13800000009 with a UCS-2 body. */
    private static byte[] pdu(String body) throws Exception {
        // Writes a fixed header, then the body's byte length as one byte, then the body.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] { 0x00, 0x04, 11, (byte) 0x81, 0x31, 0x08, 0x00, 0x00, 0x00, (byte) 0xF9, 0x00, 0x08,
                0x62, 0x21, 0x61, 0x11, 0x00, 0x00, 0x00 });
        // UTF-16BE takes two bytes per character for these bodies; "验证码：246810" is 10 characters,
        // so 20 bytes.
        byte[] text = body.getBytes("UTF-16BE");
        // ByteArrayOutputStream.write(int) keeps only the low byte, so the length holds only for
        // bodies up to 255 bytes, which is 127 such characters.
        out.write(text.length);
        out.write(text);
        return out.toByteArray();
    }

    private static Intent sms(String body) throws Exception {
        // The PDUs go in the "pdus" extra as an Object array, the form in which the platform
        // delivers them with this action.
        return new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[] { pdu(body) });
    }

    @Test
    public void aSharedContactSmsIsSavedToThePhoneOnConfirm() throws Exception {
        // The body is a heading line, the name, then two label:number pairs separated by ';', and
        // the saved contact ends up with both numbers.
        new ShareSmsReceiver().onReceive(app, sms("总机服务分享的联系人：\r\n王小明\r\n手机:13900002222;单位电话:02388886666"));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up under id 10000, and its content intent is expected to open
        // InterceptMessageActivity.
        Notification notice = shadowOf(nm).getNotification(10000);
        Intent open = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals(InterceptMessageActivity.class.getName(), open.getComponent().getClassName());

        InterceptMessageActivity screen = Robolectric.buildActivity(InterceptMessageActivity.class, open).setup().get();
        // The neutral button of the confirmation dialog saves the contact; the screen then
        // finishes and the notification is gone.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        Directory.idleUntil(new GroupScreensTest.Finished(screen));
        assertEquals("联系人保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, shadowOf(nm).size());
        // Sorting by Phone.TYPE puts the mobile number (type 2) before the work number (type 3).
        Cursor c = app.getContentResolver().query(Phone.CONTENT_URI, new String[] { Phone.NUMBER, Phone.TYPE },
                Phone.DISPLAY_NAME + " = ?", new String[] { "王小明" }, Phone.TYPE);
        assertEquals(2, c.getCount());
        c.moveToFirst();
        assertEquals("13900002222", c.getString(0));
        c.close();
    }

    @Test
    public void anOtherSmsPostsNoNotification() throws Exception {
        // A body without the shared-contact heading posts no notification at all.
        new ShareSmsReceiver().onReceive(app, sms("验证码：246810"));
        assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }

    @Test
    public void sharesTheTickedNumbersToTheChosenAccount() throws Exception {
        // Binds an account before sharing.
        Directory.bind("13800000001", "246810");
        String id = Pim.addContact("赵六", Phone.TYPE_MOBILE, "13900003333", Phone.TYPE_WORK, "02366667777");
        // setup() shows the dialog, and its neutral button sends the share.
        Robolectric.buildActivity(ShareContactsDialog.class, new Intent(app, ShareContactsDialog.class)
                .putExtra("_id", id).putExtra("display_name", "赵六")).setup();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // The request is sent in the background, so the test polls until the server has received
        // exactly one sharecontacts request.
        Directory.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return DirectoryService.get().received("sharecontacts").size() == 1;
            }
        });
        Element request = DirectoryService.get().received("sharecontacts").get(0);
        // The request names the contact and carries one tell element per number, two here.
        Element contact = (Element) request.getElementsByTagName("contacts").item(0);
        assertEquals("赵六", contact.getAttribute("name"));
        assertEquals(2, contact.getElementsByTagName("tell").getLength());
        Directory.idleUntil(new GroupScreensTest.Toasted("分享成功"));
    }

    @Test
    public void aReplyThatIsNotXmlIsReportedAsAFailedShare() throws Exception {
        Directory.bind("13800000001", "246810");
        // This operator answers with plain text instead of XML, and the share has to end with the
        // failure toast.
        ReplacementServer.get().operator("sharecontacts", new ReplacementServer.Operator() {
            public String reply(Element request) {
                return "Service Unavailable";
            }
        });
        String id = Pim.addContact("赵六", Phone.TYPE_MOBILE, "13900003333");
        Robolectric.buildActivity(ShareContactsDialog.class, new Intent(app, ShareContactsDialog.class)
                .putExtra("_id", id).putExtra("display_name", "赵六")).setup();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        Directory.idleUntil(new GroupScreensTest.Toasted("分享失败，请稍后重试"));
    }
}
