/*
 * Collects a list of attendees to forward a schedule to, then starts the transfer. The title bar
 * command opens MultiChooseCalendarContacts. On a successful result, onActivityResult reads that
 * class's static selection lists, builds ParticipantEntity items and adds them to the adapter
 * created over attendees. A long press offers deletion through RemoveAttendeeListener. The OK
 * button starts TransferAttendeeTask with the schedule id and platform flag only when attendees is
 * non-empty.
 */
package com.welnelio.calendar2.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.welnelio.base.ExchangeApp;
import com.welnelio.base.SimCheckActivity;
import com.welnelio.calendar2.constant.ReceiptRole;
import com.welnelio.calendar2.list.ParticipantAdapter;
import com.welnelio.calendar2.dao.ParticipantDao;
import com.welnelio.calendar2.model.ParticipantEntity;
import com.welnelio.calendar2.sync.ScheduleHelper;
import com.welnelio.control.Titlebar;
import com.welnelio.database.DatabaseManager;
import com.welnelio.exchange2.R;
import com.welnelio.exchange2.dao.AccountDao;
import com.welnelio.exchange2.model.ContactBase;

import java.util.ArrayList;

/**
 * 选择参会人Activity
 */
public class TransferAttendeeActivity extends SimCheckActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private Titlebar titlebar;// 标题栏
	private ListView listView;
	private String scheduleId;
	private String platformFlag;
	private Button okButton;
	ProgressDialog progressDialog;
	ParticipantAdapter attendeeAdapter;
	/**
	 * Static, so it is shared by every instance. It is overwritten with the chooser's
	 * selectedPositions on each successful result, as attendeeLevels is with selectedSexes.
	 */
	public static ArrayList attendeeNames;

	public static ArrayList attendeeLevels;

	/**
	 * Replaced in onCreate by the transfer_erro string resource.
	 */
	String transferErrorMessage = "";
	ArrayList attendees;
	ArrayList selectedIds;
	ArrayList displayNames;
	ArrayList organizations;
	ArrayList emails;
	ArrayList attendeeTypes;

	ParticipantDao participantDao;
	AccountDao accountManager;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			if (resultCode == RESULT_OK) {
				// Each list is read at the same index i as selectedIds, so all of them must be at
				// least as long as selectedIds. attendeeTypes and organizations are both taken
				// from selectedRemarks.
				selectedIds = MultiChooseCalendarContacts.selectedIds;
				displayNames = MultiChooseCalendarContacts.selectedNames;
				attendeeTypes = MultiChooseCalendarContacts.selectedRemarks;
				emails = MultiChooseCalendarContacts.selectedMobiles;
				attendeeNames = MultiChooseCalendarContacts.selectedPositions;
				attendeeLevels = MultiChooseCalendarContacts.selectedSexes;
				organizations = MultiChooseCalendarContacts.selectedRemarks;
				ArrayList<ParticipantEntity> invitees = new ArrayList<ParticipantEntity>();
				DatabaseManager databaseManager = ExchangeApp.getInstance().getDatabase();
				AccountDao accountDao = new AccountDao(databaseManager);
				for (int i = 0; i < selectedIds.size(); i++) {
					ContactBase account = accountDao.getDefaultAccount();
					// Skips the entry whose mobile equals the default account's pinyin value, so
					// the current user is never added as an attendee.
					if (!account.getPinyin().equals(emails.get(i))) {
						ParticipantEntity invitee = new ParticipantEntity();
						invitee.setPosition((String) attendeeNames.get(i));
						// A null or empty level gives 0; otherwise the text is parsed as an
						// integer. A non-numeric value throws and is caught by the toast handler.
						invitee.setSex(attendeeLevels.get(i) == null
								|| ((String) attendeeLevels.get(i)).equals("") ? 0
								: Integer.parseInt((String) attendeeLevels
										.get(i)));
						invitee.setName((String) displayNames.get(i));
						invitee.setPhoneNumber((String) emails.get(i));
						invitee.setIdentityFlag(ReceiptRole.ATTENDEE.code);
						// Every new invitee receives the receipt id of the current user's own
						// participant record for this schedule, as found among all of the
						// schedule's participants.
						String time = ScheduleHelper
								.findParticipantByRecord(
										participantDao.findByPosting(scheduleId),
										account).getReceiptPlatformId();
						invitee.setReceiptPlatformId(time);
						invitee.setPostingPlatformId(scheduleId);
						// An entry is added only when attendees does not already contain an equal
						// one, as judged by ParticipantEntity's equals.
						if (attendees == null || !attendees.contains(invitee)) {
							invitees.add(invitee);
						}
					}
				}
				attendeeAdapter.addParticipants(invitees);
				attendeeAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "添加参会人失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 处理点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_back:
			finish();
			break;
		case R.id.titlebar_command:
			Intent i = new Intent(this, MultiChooseCalendarContacts.class);
			// Request code 20000 is not checked when the result arrives.
			startActivityForResult(i, 20000);
			break;
		case R.id.ok:
			// An empty list only shows the calendar_msg_transfer_empty toast and starts no task.
			if (attendees != null && attendees.size() > 0) {
				TransferAttendeeTask p = new TransferAttendeeTask(this,
						scheduleId, platformFlag);
				p.execute(new String[] {});
			} else {
				Toast.makeText(this,
								getString(R.string.calendar_msg_transfer_empty),
								Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 添加上下文菜单
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle("选项");
		menu.add(0, 0, 0,
				getString(R.string.calendar_dayschedule_menu_delete));
	}

	/**
	 * 处理上下文菜单选择
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		boolean consumed = false;
		switch (item.getItemId()) {
		case 0:
			consumed = true;
			// The list position of the pressed row is captured so that RemoveAttendeeListener
			// knows which attendee to delete once the user confirms.
			final int index = info.position;
			new AlertDialog.Builder(this)
					.setTitle(
							getString(R.string.calendar_contacts_title_delete))
					.setMessage(
							getString(R.string.calendar_contacts_delete))
					.setPositiveButton(R.string.dialog_ok,
							new RemoveAttendeeListener(this, index))
					.setNegativeButton(R.string.dialog_cancel,
							new NoOpClickListener(this)).show();
			break;
		}
		// Any menu item other than 0 is passed on to the superclass.
		if (!consumed) {
			consumed = super.onContextItemSelected(item);
		}
		return consumed;
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transfer_attendees);
		DatabaseManager databaseManager = ExchangeApp.getInstance().getDatabase();
		participantDao = new ParticipantDao(databaseManager);
		accountManager = new AccountDao(databaseManager);
		titlebar = (Titlebar) findViewById(R.id.calendar_dayschedule_titlebar);
		titlebar.setBackOnClickListener(this);
		titlebar.setCommandOnClickListener(this);
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
		okButton = (Button) findViewById(R.id.ok);
		okButton.setOnClickListener(this);
		titlebar.setText("已选参会人");
		transferErrorMessage = getString(R.string.transfer_erro);
		// Missing extras leave scheduleId and platformFlag null. Any exception while reading them
		// is ignored.
		try {
			Intent i = getIntent();
			if (i != null) {
				this.scheduleId = i.getStringExtra("scheduleId");
				this.platformFlag = i.getStringExtra("platformFlg");
			}
		} catch (Exception e) {
		}

		// Starts empty on every creation and is the list handed to the adapter; the OK button
		// checks its size before a transfer.
		attendees = new ArrayList();
		attendeeAdapter = new ParticipantAdapter(this, attendees);

		this.listView = (ListView) findViewById(R.id.contacts_view_list_view);
		listView.setAdapter(attendeeAdapter);
		registerForContextMenu(listView);

	}

	/**
	 * 选择参会人监听
	 */
	@Override
	public void onItemClick(AdapterView adapterview, View view, int index,
			long id) {
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
