/*
 * Shows one schedule in an editable form and checks edits before saving. onCreate wires the views
 * and stores, sets the four date and time buttons to the current moment, reads scheduleId from the
 * intent and loads its invitees. The first onResume then fills the form from the stored schedule
 * through loadEvent. loadEvent locks the form when there is no network, when the user is not the
 * creator, or when the schedule's note is neither the mobile nor the web client code. The contact
 * picker returns a new invitee list through onActivityResult, and the OK button validates the
 * fields before handing the save to UpdateScheduleTask.
 */
package com.welnelio.calendar2.activity;

import com.welnelio.base.ExchangeApp;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.welnelio.base.SimCheckActivity;
import com.welnelio.calendar2.constant.ClientType;
import com.welnelio.calendar2.constant.ReceiptRole;
import com.welnelio.calendar2.dao.ParticipantDao;
import com.welnelio.calendar2.dao.PostingDao;
import com.welnelio.calendar2.dao.ReceiptDao;
import com.welnelio.calendar2.model.ParticipantEntity;
import com.welnelio.calendar2.model.ScheduleEntity;
import com.welnelio.calendar2.sync.DateUtils2;
import com.welnelio.calendar2.sync.ScheduleHelper;
import com.welnelio.calendar2.view.AlarmView;
import com.welnelio.control.Titlebar;
import com.welnelio.exchange2.R;
import com.welnelio.exchange2.dao.AccountDao;
import com.welnelio.exchange2.model.ContactBase;
import com.welnelio.util.CommonUtils;
import com.welnelio.util.HttpClient;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class AgendaActivityEdit extends SimCheckActivity implements
		View.OnClickListener {
	// 任务日期
	Button dateB;

	// 任务时间
	Button timeB;
	/**
	 * This second pair of buttons holds the end time and end date; dateB and timeB hold the start.
	 */
	Button timeB_two;
	Button dateB_two;

	// 任务具体事情
	EditText addressE;

	// 通知选项
	private AlarmView alarmView;
	/**
	 * Spinner adapter over the calendar_alarm_interval_names array, built in onCreate with the
	 * platform's simple spinner layouts.
	 */
	public ArrayAdapter alarmAdapter;
	/**
	 * Offsets in milliseconds before the start time, one alarm each, as read by buildAlarmString.
	 */
	List alarmOffsets;

	public TextView attendeesView;
	public TextView creatorView;
	private Titlebar titlebar;
	// 当前登录的账户
	private ContactBase currentAccount;
	// 保存事情
	private Button okButton;
	PostingDao scheduleStore;
	private ParticipantDao participantStore;
	ReceiptDao dataStore;
	private ProgressDialog savingDialog;

	private HttpClient networkHelper;

	private Button addManB;

	// 是否允许选择邀请人
	private String chooseEnableFlag = "1";
	/**
	 * Invitee list as loaded in onCreate; isInviteesChanged compares the current invitees against
	 * it.
	 */
	private List originalInvitees;
	List invitees;

	ProgressDialog progressDialog;
	EditText contentE;
	EditText nameE;

	/**
	 * Comes from the intent's scheduleId extra and keys the participant lookups, the posting
	 * lookup and each alarm scheduled in buildAlarmString.
	 */
	public String scheduleId;

	private boolean eventLoaded;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题
		
		setContentView(R.layout.edit_event_single_column_originator2);
		// 找到当前的登陆用户
		currentAccount = new AccountDao(ExchangeApp.getInstance().getDatabase()).getFirstAccount();
		okButton = (Button) findViewById(R.id.ok);

		// 事件
		scheduleStore = new PostingDao(ExchangeApp.getInstance().getDatabase());
		participantStore = new ParticipantDao(ExchangeApp.getInstance().getDatabase());
		dataStore = new ReceiptDao(ExchangeApp.getInstance().getDatabase());
		networkHelper = new HttpClient(this);

		attendeesView = (TextView) findViewById(R.id.man_show);
		creatorView = (TextView) findViewById(R.id.creator_show);

		titlebar = (Titlebar) findViewById(R.id.agenda_titlebar);

		progressDialog = new ProgressDialog(this);
		// 闹钟选择
		alarmView = (AlarmView) findViewById(R.id.av);
		alarmView.setOnAlarmChangedLisener(new ScheduleListListener(this));

		titlebar.setBackOnClickListener(this);
		// load alarm
		String[] intervalNames = this.getResources().getStringArray(
				R.array.calendar_alarm_interval_names);
		alarmAdapter = new ArrayAdapter(this,
				android.R.layout.simple_spinner_item, android.R.id.text1,
				intervalNames);
		alarmAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		savingDialog = new ProgressDialog(this);
		savingDialog
				.setMessage(getString(R.string.calendar_msg_data_saving));

		addressE = (EditText) findViewById(R.id.address);
		nameE = (EditText) findViewById(R.id.name);
		contentE = (EditText) findViewById(R.id.content);
		dateB = (Button) findViewById(R.id.schedule_date_date);
		timeB = (Button) findViewById(R.id.schedule_date_time);
		timeB_two = (Button) findViewById(R.id.schedule_date_time_two);
		dateB_two = (Button) findViewById(R.id.schedule_date_date_two);
		addManB = (Button) findViewById(R.id.add_man);
		Calendar cal = Calendar.getInstance();
		dateB.setText(DateUtils2.formatWithWeekday(cal.getTime()));
		timeB.setText(DateUtils2.formatDate(cal.getTime(), "HH:mm"));
		dateB_two.setText(DateUtils2.formatWithWeekday(cal.getTime()));
		timeB_two.setText(DateUtils2.formatDate(cal.getTime(), "HH:mm"));
		dateB.setOnClickListener(new EditStartDateClickListener(this));
		timeB.setOnClickListener(new EditStartTimeClickListener(this));
		dateB_two.setOnClickListener(new EditEndDateClickListener(this));
		timeB_two.setOnClickListener(new EditEndTimeClickListener(this));
		addManB.setOnClickListener(this);
		okButton.setOnClickListener(this);

		Intent i = getIntent();
		scheduleId = i.getStringExtra("scheduleId");

		// Participants of this posting, narrowed by ScheduleHelper.filterAttendees and shown later
		// through formatInviteeNames.
		invitees = participantStore.findByPosting(scheduleId);
		invitees = ScheduleHelper.filterAttendees(invitees);
		// Both fields point at the same list object until onActivityResult replaces invitees, so
		// isInviteesChanged reports no change before the picker returns a list.
		originalInvitees = invitees;

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Loads only on the first resume, so a return from the contact picker keeps the user's
		// unsaved edits.
		if (!eventLoaded) {
			eventLoaded = true;
			loadEvent();
		}
	}

	public void loadEvent() {
		try {
			// A null creator locks the form. A null schedule throws into the catch below, which
			// locks the form; the form then keeps the current date and time set in onCreate.
			ParticipantEntity creator = participantStore
					.findCreator(scheduleId);
			ScheduleEntity schedule = scheduleStore
					.getPostingByPlatformId(scheduleId);
			// Without a network the form is locked at once and the creator and client checks are
			// skipped; the fields are still filled below.
			if (!this.networkHelper.isNetworkAvailable()) {
				Toast.makeText(
						this,
						getString(R.string.calendar_msg_no_network_info),
						Toast.LENGTH_LONG).show();
				disableEditing();
			} else {
				// 如果不是自己创建的或者创建的日程为同步从Exchange传来的，则不可编辑
				if (creator == null || !creator.getPhoneNumber()
						.equals(currentAccount.getPinyin())
						|| (!schedule.getNote().equals(ClientType.MOBILE.code)
						&& !schedule.getNote().equals(ClientType.WEB.code))) {
					// Locks when the creator is missing, when the creator's phone number differs
					// from the current account's getPinyin value, or when the note matches neither
					// client code. The null check comes first, so the later calls never see a null
					// creator.
					disableEditing();
				}
			}
			// 数据填充
			nameE.setText(schedule.getOrganizer());
			addressE.setText(schedule.getAlarmString());
			contentE.setText(schedule.getRuleText());
			// The formatTime output must match "yyyy-MM-dd HH:mm:ss"; each value is parsed and
			// then split into a date part for the date buttons and an "HH:mm" part for the time
			// buttons.
			String ST = CommonUtils.formatTime(schedule.getStartTime());
			String ET = CommonUtils.formatTime(schedule.getEndTime());
			String STD = DateUtils2.formatDate(DateUtils2.parseDate(ST,
					"yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd");
			String STT = DateUtils2.formatDate(DateUtils2.parseDate(ST,
					"yyyy-MM-dd HH:mm:ss"), "HH:mm");
			String ETD = DateUtils2.formatDate(DateUtils2.parseDate(ET,
					"yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd");
			String ETT = DateUtils2.formatDate(DateUtils2.parseDate(ET,
					"yyyy-MM-dd HH:mm:ss"), "HH:mm");

			Date STDD = DateUtils2.parseDate(STD, "yyyy-MM-dd");
			if (!TextUtils.isEmpty(STD))
				STDD = DateUtils2.parseDate(STD, "yyyy-MM-dd");
			dateB.setText(DateUtils2.formatWithWeekday(STDD));
			Date ETDD = DateUtils2.parseDate(ETD, "yyyy-MM-dd");
			if (!TextUtils.isEmpty(ETD))
				ETDD = DateUtils2.parseDate(ETD, "yyyy-MM-dd");
			dateB_two.setText(DateUtils2.formatWithWeekday(ETDD));
			timeB.setText(STT);
			timeB_two.setText(ETT);
			if (creator != null) {
				creatorView.setText(creator.getName() + "("
						+ ReceiptRole.CREATOR.label + ") ");
			}
			// formatInviteeNames looks up the creator again and returns null when nobody but the
			// creator is invited.
			attendeesView.setText(formatInviteeNames(invitees));

			// Offsets are stored colon-separated, e.g. "900000:300000" becomes [900000, 300000].
			// Null or "" gives an empty list. A non-numeric part throws, locks the form, and leaves
			// alarmView unset.
			String alarm = schedule.getExtraInfo();
			List alarmOffsets = new ArrayList();

			// 闹钟偏移以":"分隔保存
			if (alarm != null && !alarm.equals("")) {
				String[] parts = alarm.split(":");
				for (String part : parts)
					alarmOffsets.add(Integer.parseInt(part));
			}
			// Passes the parsed offsets to the alarm view; the list may be empty.
			alarmView.setViews(alarmOffsets);
		} catch (Exception e) {
			e.printStackTrace();
			disableEditing();
		}
	}

	/**
	 * Picks a default reminder for a start time given in epoch milliseconds. It returns 15 minutes
	 * (900000) when the start is more than 15 minutes away, 5 minutes (300000) when it is more
	 * than 5 minutes away, and 0 otherwise. A start 10 minutes from now gives 300000. A start
	 * exactly 15 minutes away also gives 300000, because the tests are strict.
	 */
	public int getAlarmInterval(long millis) {
		long now = System.currentTimeMillis();
		if (millis - now > 60 * 15 * 1000) {
			return 60 * 15 * 1000;
		} else if (millis - now > 60 * 5 * 1000) {
			return 60 * 5 * 1000;
		} else {
			return 0;
		}
	}

	/**
	 * Joins the offsets with ":" and also schedules an alarm at start minus offset for each offset
	 * of zero or more, using the list index as the alarm's index under scheduleId. For [900000,
	 * -1] it returns "900000:-1" and schedules one alarm 15 minutes before the start. A null or
	 * empty list returns "" and schedules nothing.
	 */
	public String buildAlarmString(Date startTime) {
		String alarmString = "";
		if (alarmOffsets != null && alarmOffsets.size() > 0) {
			String offsets = "";
			for (int i = 0; i < alarmOffsets.size(); i++) {
				int offset = (Integer) alarmOffsets.get(i);
				offsets = offsets + offset + ":";
				// 为每个有效的提醒设置闹钟
				if (offset >= 0) {
					ScheduleHelper.scheduleAlarm(this, startTime.getTime() - offset,
							scheduleId, i);
				}
			}
			// Drops the trailing ":" added after the last offset.
			return offsets.substring(0, offsets.length() - 1);
		}
		return alarmString;
	}

	public void refreshAlarm() {
		// After the time is appended, index 0 must be the yyyy-MM-dd date and index 2 the HH:mm
		// time. That holds only if the date button text contains exactly one space.
		String startText = dateB.getText().toString() + " " + timeB.getText();
		String[] startParts = startText.split(" ");

		Date startDate = DateUtils2.parseDate(
				startParts[0] + " " + startParts[2], "yyyy-MM-dd HH:mm");
		// Selects the default interval for that start in the alarm view.
		alarmView
				.setSpinnerSelection(
						getAlarmInterval(startDate.getTime()), 0);
	}

	/**
	 * Builds a comma-led list of invitee names, skipping anyone whose phone number matches the
	 * creator's, and stops after three names with "....". Four other invitees A, B, C and D give
	 * ",A,B,C....". It returns null for a null list or when no name was added.
	 */
	private String formatInviteeNames(List invitees) {

		ParticipantEntity creator = participantStore.findCreator(scheduleId);
		if (invitees != null) {
			StringBuilder creatorBuilder = new StringBuilder();
			int attendeeCount = 0;
			for (ParticipantEntity attendee : (List<ParticipantEntity>) invitees) {
				if (creator == null || !attendee.getPhoneNumber().equals(creator.getPhoneNumber())) {
					creatorBuilder.append(",");
					creatorBuilder.append(attendee.getName());
					attendeeCount++;
				}
				// The limit is checked after every attendee, skipped ones included, so exactly
				// three other invitees still get the "...." suffix.
				if (attendeeCount >= 3) {
					creatorBuilder.append("....");
					break;
				}
			}

			if (creatorBuilder.length() > 0) {
				return creatorBuilder.toString();
			}
		}

		return null;
	}

	/**
	 * Makes the name, address, content, date and time fields and the add-invitee button unusable.
	 * It also sets the flag that onClick hands to the contact picker.
	 */
	public void disableEditing() {
		nameE.setEnabled(false);
		nameE.setFocusable(false);
		addressE.setEnabled(false);
		addressE.setFocusable(false);
		contentE.setEnabled(false);
		contentE.setFocusable(false);
		dateB.setEnabled(false);
		dateB.setFocusable(false);
		timeB.setEnabled(false);
		timeB.setFocusable(false);
		dateB_two.setEnabled(false);
		dateB_two.setFocusable(false);
		timeB_two.setEnabled(false);
		timeB_two.setFocusable(false);
		addManB.setEnabled(false);
		addManB.setFocusable(false);
		chooseEnableFlag = "0";
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any successful result with data is taken as the picker's reply, whatever the request
		// code; a missing extra leaves invitees null.
		if (resultCode == RESULT_OK && data != null) {
			try {
				invitees = data
						.getParcelableArrayListExtra("invitees");
				attendeesView.setText(formatInviteeNames(invitees));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns true when any trimmed text differs from its stored field or either time differs in
	 * milliseconds. Times built from minute-precision text therefore differ from stored times that
	 * carry seconds.
	 */
	public boolean hasChanges(ScheduleEntity task, Date startTime,
			Date endTime) {
		boolean descEqual = nameE.getText().toString().trim()
				.equals(task.getOrganizer().trim());
		boolean content = addressE.getText().toString().trim()
				.equals(task.getAlarmString().trim());
		boolean locationEqual = contentE.getText().toString().trim()
				.equals(task.getRuleText().trim());
		boolean startEqual = task.getStartTime() == startTime.getTime();
		boolean endEqual = task.getEndTime() == endTime.getTime();

		return (!descEqual || !content || !locationEqual || !startEqual || !endEqual);
	}

	/**
	 * Reports a change when the sizes differ or when some original invitee is no longer in the
	 * current list, judged by equals. The same members in another order count as unchanged.
	 */
	public boolean isInviteesChanged(String mInviteesManager) {
		List originalInvitees = this.originalInvitees;

		if (invitees.size() != originalInvitees.size()) {
			return true;
		}

		boolean invitationChanged = false;
		if (originalInvitees.size() > 0 && invitees.size() > 0) {
			for (Iterator i = originalInvitees.iterator(); i.hasNext();) {
				if (!invitees.contains(i.next())) {
					invitationChanged = true;
				}
			}
		}
		return invitationChanged;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.titlebar_back:
			this.finish();
			break;
		case R.id.add_man:
			// 添加邀请人的选择. 检查是否已连接网络。
			if (!new HttpClient(this).isNetworkAvailable()) {
				Toast.makeText(this,
						R.string.calendar_no_network, Toast.LENGTH_LONG).show();
			}
			Intent contactsIntent = new Intent(this,
					ContactsViewActivity.class);

			contactsIntent.putExtra("scheduleId", scheduleId);
			contactsIntent.putExtra("mChooseEnableFlag",
					chooseEnableFlag);
			// The cast needs invitees to be an ArrayList.
			contactsIntent
					.putParcelableArrayListExtra("invitees",
							(ArrayList) invitees);
			// onActivityResult does not check this request code.
			startActivityForResult(contactsIntent, 10000);
			break;
		case R.id.ok:
			String name = nameE.getText().toString();
			String address = addressE.getText().toString();
			// The start and end strings are rebuilt from the button texts in the same way as in
			// refreshAlarm.
			String time = dateB.getText().toString() + " " + timeB.getText();
			String timeTwo = dateB_two.getText().toString() + " "
					+ timeB_two.getText();
			String[] timeArray = time.split(" ");
			String[] timeTwoArray = timeTwo.split(" ");
			String startTimeString = timeArray[0] + " " + timeArray[2];
			String endTimeString = timeTwoArray[0] + " " + timeTwoArray[2];
			Date startTime = DateUtils2.parseDate(startTimeString,
					"yyyy-MM-dd HH:mm");
			Date endTime = DateUtils2.parseDate(endTimeString,
					"yyyy-MM-dd HH:mm");

			// The checks run in order and only the first failure is shown: empty name, empty
			// address, start after end, start in the past. An equal start and end pass. A start
			// within the current minute parses to that minute's beginning, is already earlier than
			// now, and is rejected.
			if (TextUtils.isEmpty(name)) {
				Toast.makeText(this,
						R.string.calendar_msg_schedule_save_invalid_title,
						Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(address)) {
				Toast.makeText(this, R.string.calendar_msg_schedule_save_invalid_address,
						Toast.LENGTH_SHORT).show();
			} else if (startTime.getTime() > endTime.getTime()) {
				Toast.makeText(this, R.string.calendar_msg_time_error,
						Toast.LENGTH_SHORT).show();
			} else if (startTime.getTime() < new Date().getTime()) {
				Toast.makeText(this, R.string.calendar_msg_time_error_start,
						Toast.LENGTH_SHORT).show();
			} else {
				// 处理数据
				new UpdateScheduleTask(this).execute();
			}

			break;
		default:
			break;
		}
	}
}
