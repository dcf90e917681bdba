/*
 * Lets the user compose one calendar event with a title, location, start and end date and time,
 * reminder and attendees, then checks it and saves it. onCreate sends the user to the account list
 * when no account exists; otherwise it wires the views, presets the dates from the "mStartTime"
 * extra, and presets a reminder based on the next whole hour. Attendees come back from
 * MultiChooseCalendarContacts through that class's static lists, which onActivityResult copies
 * into selectedAttendees and a display string. Pressing OK validates the form and starts a
 * SaveScheduleTask. saveEvent stores an ItemGroup, a creator row and one row per attendee, all
 * linked by a random UUID, and then passes them to CalendarSender.
 */
package com.welnelio.calendar2.activity;

import com.welnelio.base.ExchangeApp;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.welnelio.base.SimCheckActivity;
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
import com.welnelio.calendar2.sync.DateUtils2;
import com.welnelio.calendar2.view.AlarmView;
import com.welnelio.control.Titlebar;
import com.welnelio.exchange2.AccountListActivity;
import com.welnelio.exchange2.R;
import com.welnelio.exchange2.dao.AccountDao;
import com.welnelio.exchange2.model.ContactBase;
import com.welnelio.exchange2.model.ContactKey;
import com.welnelio.util.HttpClient;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Acts as the click listener for the OK and add-attendee buttons; the date, time and back controls
 * get separate listener objects that are each given this activity.
 */
public class AgendaActivity extends SimCheckActivity implements
		android.view.View.OnClickListener {
	public TextView participantsView;
	public ProgressDialog progressDialog;
	Button startDateButton;
	Button endDateButton;
	Button startTimeButton;
	Button endTimeButton;
	private Button addManButton;

	private Button okButton;
	private Titlebar titlebar;
	EditText nameEdit;
	EditText addressEdit;
	EditText contentEdit;
	private AlarmView alarmView;
	/**
	 * The five contact lists run in parallel: index i in each describes the same picked contact.
	 * They hold the picker's own list objects after a result arrives.
	 */
	ArrayList contactIds;
	ArrayList contactNames;
	ArrayList contactEmails;
	ArrayList contactTypes;
	ArrayList contactAliases;
	AccountDao accountManager;
	ContactBase selectedAccount;
	/**
	 * Must equal the case 3001 label in onActivityResult so that picker results are recognised.
	 */
	private final int requestCode = 3001;
	List alarmOffsets;
	/**
	 * A HashSet, so picking a contact twice keeps one entry, as judged by ContactKey's equals and
	 * hashCode.
	 */
	private Set<ContactKey> selectedAttendees = new HashSet<ContactKey>();
	/**
	 * Comma-terminated display names, emptied and rebuilt on every picker result.
	 */
	private StringBuilder participantNames = new StringBuilder(0);
	/**
	 * Holds the "from" intent extra, or -1 when it is absent; only the value 0 stops the back key
	 * from finishing the screen explicitly.
	 */
	private int from;
	PostingDao calendarStore;

	private ParticipantDao participantStore;
	private ReceiptDao eventStore;

	public AgendaActivity() {
	}

	/**
	 * Passes this activity to the task and gives it no string arguments.
	 */
	private void saveEventInBackground() {
		new SaveScheduleTask(this).execute(new String[] {});
	}

	// Reminder offset: 15 minutes if the start is far enough ahead, else 5, else none
	public int alarmOffsetFor(long startMillis) {
		// The result is in milliseconds. For a start 20 minutes ahead it is 900000, for 10 minutes
		// ahead 300000, and for 3 minutes ahead or a past time 0. Because the tests are strict,
		// exactly 15 minutes ahead falls to the 5-minute branch.
		int offset = 0;
		long now = System.currentTimeMillis();
		if (startMillis - now > 15L * 60L * 1000)
			offset = 15 * 60 * 1000;

		else if (startMillis - now > 5L * 60L * 1000)
			offset = 5 * 60 * 1000;
		return offset;
	}

	/**
	 * Returns the email joined to the note of the first account, in DAO order, that matches any of
	 * the three tests; returns an empty string when none match. The tests run per account, so an
	 * earlier account that only has zipcode "1" wins over a later account with a matching name.
	 */
	public String defaultAccountKey() {
		String str = "";
		for (ContactBase account : (List<ContactBase>) accountManager.getAllAccounts()) {
			if (account.getName().equals("67558028")) {
				str = new StringBuilder().append(account.getEmail())
						.append(account.getNote()).toString();
				return str;
			}
			if (account.getName().equals("66010000")) {
				str = new StringBuilder().append(account.getEmail())
						.append(account.getNote()).toString();
				return str;
			}
			if (account.getZipcode().equals("1")) {
				str = new StringBuilder().append(account.getEmail())
						.append(account.getNote()).toString();
				return str;
			}

		}
		return str;
	}

	/**
	 * The view entity's location serves both as the group's name and as every participant's
	 * posting platform id. The random UUID, stored as the group's description, is what ties each
	 * participant row to this group.
	 */
	public void saveEvent(String calendarId, ScheduleEntity viewEntity) {
		// 准备活动主信息
		ItemGroup entity = new ItemGroup();
		String uuid = UUID.randomUUID().toString();
		entity.setDescription(uuid);
		entity.setName(viewEntity.getLocation());
		entity.setCode(ReceiptPlaceholder.NONE_ORG.label);

		// The group is stored even when no account is selected; in that case no participant rows
		// are written and CalendarSender is not called.
		eventStore.insert(entity);

		// 保存活动人
		if (selectedAccount != null) {

			List<ParticipantEntity> participants = new ArrayList<ParticipantEntity>();

			ParticipantEntity creator = new ParticipantEntity();
			creator.setName(selectedAccount.getTitle());
			creator.setReceiptPlatformId(uuid);
			creator.setPostingPlatformId(viewEntity.getLocation());
			creator.setPosition(selectedAccount.getMobile());

			// The creator's sex code is parsed from the account's phone field, defaulting to 0
			// when it is empty. A non-numeric value throws NumberFormatException out of saveEvent.
			creator.setSex((selectedAccount.getPhone() != null && !selectedAccount
					.getPhone().equals("")) ? Integer
					.parseInt(selectedAccount.getPhone()) : 0);

			// The creator's phone number comes from the account's pinyin field, the same value
			// that the attendee loop compares against.
			creator.setPhoneNumber(selectedAccount.getPinyin());
			creator.setIdentityFlag(ReceiptRole.CREATOR.code);
			creator.setIdentity(ReceiptRole.CREATOR.label);
			creator.setRead(ReadState.READ.code);
			participantStore.insert(creator);

			// The creator row is stored but never added to participants, so the list sent on holds
			// attendees only.
			if (selectedAttendees.size() > 0) {
				for (Iterator iterator = selectedAttendees.iterator(); iterator
						.hasNext();) {
					ContactKey attendeeKey = (ContactKey) iterator
							.next();

					// Skips an attendee whose phone matches the creator's so the owner is not
					// stored a second time as an attendee.
					if (selectedAccount.getPinyin().equals(
							attendeeKey.getPhone()))
						continue;

					ParticipantEntity attendee = new ParticipantEntity();
					attendee.setName(attendeeKey.getName());
					attendee.setPosition(attendeeKey.getTag());
					attendee.setPhoneNumber(attendeeKey.getPhone());
					attendee.setPostingPlatformId(viewEntity.getLocation());
					attendee.setReceiptPlatformId(uuid);
					attendee.setIdentityFlag(ReceiptRole.ATTENDEE.code);
					attendee.setIdentity(ReceiptRole.ATTENDEE.label);

					// Same parsing rule as for the creator: an empty or null label gives 0, and a
					// non-numeric label throws.
					attendee.setSex(((attendeeKey.getLabel() != null && !attendeeKey
							.getLabel().equals("")) ? Integer
							.parseInt(attendeeKey.getLabel())
							: 0));

					participantStore.insert(attendee);
					participants.add(attendee);
				}
			}

			entity.setItems(participants);

			// Receives the form data, the creator, the group, which now carries the attendee list,
			// and the same list again.
			new CalendarSender(this).sendCalendarEvent(viewEntity, creator,
					entity, participants);
		}

	}

	/**
	 * Recomputes the reminder from the start date and time currently shown and resets the alarm
	 * spinner to it.
	 */
	public void updateAlarmView() {
		String startDateStr = this.startDateButton.getText().toString();
		String startTimeStr = this.startTimeButton.getText().toString();

		// The date label carries a weekday token between the date and the time
		String startDate = startDateStr + " " + startTimeStr;
		// Split on spaces, index 0 is the date and index 2 the time, so index 1 is dropped. The
		// parse needs at least three tokens.
		String startDates[] = startDate.split(" ");
		Date combindeDate = DateUtils2
				.parseDate(startDates[0] + " " + startDates[2],
						"yyyy-MM-dd HH:mm");
		int offset = alarmOffsetFor(combindeDate.getTime());
		alarmView.setSpinnerSelection(offset, 0);
	}

	/**
	 * Any exception, including one from the base class, is caught and logged, so a bad result
	 * never closes the screen.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			super.onActivityResult(requestCode, resultCode, data);

			switch (requestCode) {
			// Matches the picker request started from the add_man click.
			case 3001:
				// Only RESULT_OK is handled; a cancelled pick leaves the previous attendees and
				// label unchanged.
				if (resultCode == RESULT_OK)
					try {
						// The results are read from static fields, not from the data Intent, and
						// the lists are shared by reference.
						this.contactIds = MultiChooseCalendarContacts.selectedIds;
						this.contactNames = MultiChooseCalendarContacts.selectedNames;
						this.contactEmails = MultiChooseCalendarContacts.selectedMobiles;
						this.contactTypes = MultiChooseCalendarContacts.selectedSexes;
						this.contactAliases = MultiChooseCalendarContacts.selectedPositions;
						// Resets the name buffer so repeated picks replace the list instead of
						// adding to it.
						if (null != this.participantNames) {
							this.participantNames = this.participantNames
									.delete(
											0,
											this.participantNames.length());
						} else {
							this.participantNames = new StringBuilder(0);
						}
						if (null != this.selectedAttendees
								&& this.selectedAttendees.size() > 0) {
							this.selectedAttendees.clear();
						}
						// The owner is identified by the first account's pinyin, which is compared
						// with each picked contact's mobile number (held in contactEmails).
						String accountName = new AccountDao(ExchangeApp.getInstance().getDatabase())
								.getFirstAccount().getPinyin();
						for (int i = 0; i < this.contactEmails.size(); ++i) {
							ContactKey contactKey = new ContactKey();
							// Skip the account owner
							if (accountName.equals(this.contactEmails.get(i)))
								continue;
							contactKey
									.setAccountId((String) this.contactIds
											.get(i));
							contactKey
									.setName((String) this.contactNames
											.get(i));
							contactKey
									.setPhone((String) this.contactEmails
											.get(i));
							contactKey
									.setLabel((String) this.contactTypes
											.get(i));
							contactKey
									.setTag((String) this.contactAliases
											.get(i));
							this.selectedAttendees
									.add(contactKey);
							// The label is "Name (alias)" when an alias is present, otherwise just
							// the name.
							String str = (String) this.contactNames
									.get(i);
							String alias = (String) this.contactAliases
									.get(i);
							if (!TextUtils.isEmpty(alias)) {
								str = new StringBuilder(String
										.valueOf(str)).append(" (")
										.append(alias).append(")").toString();
							}
							this.participantNames
									.append(new StringBuilder(
											String.valueOf(str)).append(",")
											.toString());
						}
						// Because these are the picker's own list objects, clearing them also
						// empties MultiChooseCalendarContacts' static lists.
						this.contactIds.clear();
						this.contactNames.clear();
						this.contactEmails.clear();
						this.contactTypes.clear();
						this.contactAliases.clear();
						if (null != this.participantsView.getText()) {
							this.participantsView.setText("");
						}
						String names = this.participantNames.toString();
						// Drops the trailing comma, so "A,B (x),C," becomes "A,B (x),C".
						names = names.substring(0, names.length() - 1);
						String participata[] = names.split(",");

						// With more than three names only the first three are shown; for
						// "A,B,C,D,E" the label is "A,B,C...". A name containing a comma would be
						// split here as well.
						if (participata.length > 3) {
							this.participantsView.setText(new StringBuilder(
									String.valueOf(participata[0])).append(",")
									.append(participata[1]).append(",")
									.append(participata[2]).append("...")
									.toString());

						} else {
							this.participantsView
									.setText(names);
						}

					} catch (Exception e) {
						e.printStackTrace();
						return;
					}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Both dates are split and re-parsed in the same way as in updateAlarmView.
	 */
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.ok:
			String startDate = this.startDateButton.getText().toString();
			String startTime = this.startTimeButton.getText().toString();
			String endDate = this.endDateButton.getText().toString();
			String endTime = this.endTimeButton.getText().toString();

			String startDateTime = startDate + " " + startTime;
			String endDateTime = endDate + " " + endTime;

			String startDates[] = startDateTime.split(" ");
			String endDates[] = endDateTime.split(" ");

			String startDateTimeStr = startDates[0] + " " + startDates[2];
			String endDateTimeStr = endDates[0] + " " + endDates[2];
			Date startTimeDate = DateUtils2.parseDate(startDateTimeStr,
					"yyyy-MM-dd HH:mm");
			Date endTimeDate = DateUtils2.parseDate(endDateTimeStr,
					"yyyy-MM-dd HH:mm");

			String location = this.addressEdit.getText().toString();
			// The checks run in order: title, location, start after end, then start in the past.
			// Only the first check that fails shows its toast, and nothing is saved.
			if (TextUtils.isEmpty(this.nameEdit.getText().toString())) {
				Toast.makeText(this,
						R.string.calendar_msg_schedule_save_invalid_title, Toast.LENGTH_SHORT)
						.show();
				break;
			}
			if (TextUtils.isEmpty(location)) {
				Toast.makeText(this,
						R.string.calendar_msg_schedule_save_invalid_address, Toast.LENGTH_SHORT)
						.show();
				break;
			} else if (startTimeDate.getTime() > endTimeDate.getTime()) {
				Toast.makeText(this, R.string.calendar_msg_time_error, Toast.LENGTH_SHORT)
						.show();
			} else if (startTimeDate.getTime() < new Date().getTime()) {
				Toast.makeText(this, R.string.calendar_msg_time_error_start, Toast.LENGTH_SHORT)
						.show();
			} else {
				saveEventInBackground();
			}
			break;
		case R.id.add_man:
			// The missing-network toast is only a warning; the picker opens anyway.
			if (!new HttpClient(this).isNetworkAvailable()) {
				Toast.makeText(this, R.string.calendar_no_network,
						Toast.LENGTH_LONG).show();
			}
			Intent i = new Intent(this, MultiChooseCalendarContacts.class);
			startActivityForResult(i, requestCode);
			break;
		}
	}

	/**
	 * Every DAO is built on the shared ExchangeApp database.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The screen draws its own Titlebar.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.edit_event_single_column);

		calendarStore = new PostingDao(ExchangeApp.getInstance().getDatabase());
		participantStore = new ParticipantDao(ExchangeApp.getInstance().getDatabase());
		eventStore = new ReceiptDao(ExchangeApp.getInstance().getDatabase());
		accountManager = new AccountDao(ExchangeApp.getInstance().getDatabase());

		// Without an account it redirects and returns before any view is looked up, so the fields
		// below stay null for this finished instance.
		if (accountManager.countAccounts() < 1) {
			Toast.makeText(this, getString(R.string.no_account),
					Toast.LENGTH_SHORT).show();
			startActivity(new Intent(this, AccountListActivity.class));
			finish();
			return;
		}
		// Not cancelable by the user; it is not shown anywhere in this class.
		this.progressDialog = new ProgressDialog(this);
		this.progressDialog.setCancelable(false);
		this.okButton = ((Button) findViewById(R.id.ok));
		this.titlebar = ((Titlebar) findViewById(R.id.agenda_titlebar));
		this.participantsView = ((TextView) findViewById(R.id.man_show));
		this.alarmView = ((AlarmView) findViewById(R.id.av));
		Calendar nextHour = Calendar.getInstance();
		// The next whole hour. At 14:37 that is
		// 15:00, 23 min ahead, so the default reminder is 15 min; at 14:50 it is 10 min ahead,
		// giving 5 min.
		nextHour.add(Calendar.HOUR_OF_DAY, 1);
		nextHour.set(Calendar.MINUTE, 0);
		nextHour.set(Calendar.SECOND, 0);
		long upcomingTime = nextHour.getTimeInMillis();
		// Adds the initial reminder row before the change listener is attached.
		this.alarmView.addAlarmRow(alarmOffsetFor(upcomingTime));
		this.alarmView.setOnAlarmChangedLisener(new AgendaListListener(this));
		this.addressEdit = ((EditText) findViewById(R.id.address));
		this.nameEdit = ((EditText) findViewById(R.id.name));
		this.contentEdit = ((EditText) findViewById(R.id.content));

		this.startDateButton = ((Button) findViewById(R.id.schedule_date_date));
		this.startTimeButton = ((Button) findViewById(R.id.schedule_date_time));
		this.endDateButton = ((Button) findViewById(R.id.schedule_date_date_two));
		this.endTimeButton = ((Button) findViewById(R.id.schedule_date_time_two));
		this.addManButton = ((Button) findViewById(R.id.add_man));
		// Defaults to today; the "mStartTime" extra, in "yyyy-MM-dd" form, overrides it when
		// present. Any exception in this block is swallowed, leaving whatever labels were already
		// set.
		Calendar selectedDay = Calendar.getInstance();
		try {
			Intent intent = getIntent();
			String startTime = intent.getStringExtra("mStartTime");
			this.from = intent.getIntExtra("from", -1);
			Date mSelectTime = TextUtils.isEmpty(startTime) ? null : DateUtils2.parseDate(startTime, "yyyy-MM-dd");
			if (mSelectTime != null) {
				selectedDay.setTime(mSelectTime);
			}
			Date newD;
			if (!TextUtils.isEmpty(startTime)) {
				newD = DateUtils2.parseDate(startTime, "yyyy-MM-dd");
			} else {
				newD = selectedDay.getTime();
			}

			// newD and selectedDay hold the same day whether or not the extra is given, so start
			// and end dates start out equal.
			this.startDateButton.setText(DateUtils2.formatWithWeekday(newD));
			this.endDateButton.setText(DateUtils2.formatWithWeekday(selectedDay.getTime()));
			// The end time label is built from now plus one hour and the start time label from
			// now, both through nextHourLabel.
			Calendar inAnHour = Calendar.getInstance();
			inAnHour.add(Calendar.HOUR_OF_DAY, 1);
			Calendar now = Calendar.getInstance();
			this.endTimeButton.setText(DateUtils2.nextHourLabel(inAnHour
					.getTime()));
			this.startTimeButton.setText(DateUtils2
					.nextHourLabel(now.getTime()));
		} catch (Exception e) {
		}
		this.endDateButton.setOnClickListener(this);
		this.startDateButton.setOnClickListener(new AgendaDatePickerListener(this));
		this.startTimeButton.setOnClickListener(new TimePickerClickListener(this));
		this.endDateButton.setOnClickListener(new StartDateClickListener(this));
		this.endTimeButton.setOnClickListener(new EndTimeClickListener(this));
		this.addManButton.setOnClickListener(this);
		this.okButton.setOnClickListener(this);
		// The title bar's back control closes through CloseClickListener rather than onKeyDown.
		this.titlebar.setBackOnClickListener(new CloseClickListener(this));
	}

	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		switch (keyCode) {
		// Finishing here applies to every caller except from == 0, and the
		// default handling still runs afterwards.
		case KeyEvent.KEYCODE_BACK:
			// With from == 0 the base handler alone decides what the back key does.
			if (from != 0) {
				this.finish();
			}
			break;

		default:
			break;
		}
		return super.onKeyDown(keyCode, keyEvent);
	}
}
