package com.welnelio.calendar2;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.welnelio.base.ExchangeApp;
import com.welnelio.calendar2.constant.ClientType;
import com.welnelio.calendar2.constant.ReadState;
import com.welnelio.calendar2.constant.ReceiptPlaceholder;
import com.welnelio.calendar2.constant.ReceiptRole;
import com.welnelio.calendar2.dao.ParticipantDao;
import com.welnelio.calendar2.dao.PostingDao;
import com.welnelio.calendar2.dao.ReceiptDao;
import com.welnelio.calendar2.model.ItemGroup;
import com.welnelio.calendar2.model.ParticipantEntity;
import com.welnelio.calendar2.model.ScheduleEntity;
import com.welnelio.calendar2.sync.CalendarSender;
import com.welnelio.database.DatabaseManager;
import com.welnelio.exchange2.dao.AccountDao;
import com.welnelio.exchange2.model.ContactBase;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** Test helper: the signed-in account and schedules saved the way AgendaActivity/SaveScheduleTask save them. */
public final class Schedules {
    public static final String ME = "13900000001";

    public static DatabaseManager db() {
        return ExchangeApp.getInstance().getDatabase();
    }

    /** Binds the account 13900000001 (张三, 科员), the default one. */
    public static void signIn() {
        ContactBase account = new ContactBase();
        account.setName("8001");
        account.setPinyin(ME);
        account.setTitle("张三");
        account.setMobile("科员");
        account.setPhone("0");
        new AccountDao(db()).upsert(account);
    }

    private static ParticipantEntity person(String postingId, String receiptId, String name, String phone, ReceiptRole role) {
        ParticipantEntity p = new ParticipantEntity();
        p.setName(name);
        p.setPosition("科员");
        p.setPhoneNumber(phone);
        p.setPostingPlatformId(postingId);
        p.setReceiptPlatformId(receiptId);
        p.setIdentityFlag(role.code);
        p.setIdentity(role.label);
        p.setRead(role == ReceiptRole.CREATOR ? ReadState.READ.code : ReadState.UNREAD.code);
        return p;
    }

    /** Saves a schedule of the signed-in user starting in `hours` hours with the invitees (name, phone pairs) and sends it. */
    public static String create(String title, int hours, String... invitees) {
        String id = "1_" + UUID.randomUUID();
        ScheduleEntity schedule = new ScheduleEntity();
        schedule.setNote(ClientType.MOBILE.code);
        schedule.setLocation(id);
        schedule.setOrganizer(title);
        schedule.setAlarmString("二楼会议室");
        long start = System.currentTimeMillis() + hours * 3600000L;
        schedule.setStartTime(start);
        schedule.setEndTime(start + 3600000L);
        new PostingDao(db()).insert(schedule);
        ItemGroup receipt = new ItemGroup();
        String receiptId = UUID.randomUUID().toString();
        receipt.setDescription(receiptId);
        receipt.setName(id);
        receipt.setCode(ReceiptPlaceholder.NONE_ORG.label);
        new ReceiptDao(db()).insert(receipt);
        ParticipantDao participants = new ParticipantDao(db());
        ParticipantEntity creator = person(id, receiptId, "张三", ME, ReceiptRole.CREATOR);
        participants.insert(creator);
        List<ParticipantEntity> attendees = new ArrayList<ParticipantEntity>();
        for (int i = 0; i < invitees.length; i += 2) {
            ParticipantEntity p = person(id, receiptId, invitees[i], invitees[i + 1], ReceiptRole.ATTENDEE);
            participants.insert(p);
            attendees.add(p);
        }
        receipt.setItems(attendees);
        new CalendarSender(ExchangeApp.getInstance()).sendCalendarEvent(schedule, creator, receipt, attendees);
        return id;
    }

    /** The texts of the view and its children, in order. */
    public static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    /** The texts of the list's rows. */
    public static String listed(ListView list) {
        shadowOf(list).populateItems();
        return texts(list, new ArrayList<String>()).toString();
    }

    /** Taps the list's first row whose first text starts with name. */
    public static void tapRow(ListView list, String name) {
        shadowOf(list).populateItems();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i), new ArrayList<String>()).get(0).startsWith(name)) {
                list.performItemClick(list.getChildAt(i), i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError(name + " not in " + listed(list));
    }

    /** Runs the main looper until done() holds (AsyncTasks work on real threads), at most 10 s. */
    public static void await(Condition done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.met(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public interface Condition {
        boolean met();
    }
}
