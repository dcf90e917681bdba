/*
 * Shows one schedule's details from the local database and decides which actions the current user
 * may take. The details are the source platform, title, place, start and end times, content,
 * organizer, invitees and attachments. onCreate binds the views, prepares a download dialog,
 * builds the DAOs, and reads the schedule id and owner from the intent. It also decides whether
 * the record time row is shown. onResume sets the invitee and message counts, calls refreshDetail
 * to fill the screen, and starts LoadScheduleTask. onClick handles attachment download and open,
 * the invitee list, reply messages, edit, delete and forward. FileDownloadTask,
 * ParticipantCountTask and several dialog listeners receive this activity.
 */
package com.welnelio.calendar2.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.welnelio.base.ExchangeApp;
import com.welnelio.base.SimCheckActivity;
import com.welnelio.calendar2.list.AttachmentAdapter;
import com.welnelio.calendar2.list.AttachmentViewHolder;
import com.welnelio.calendar2.constant.ReceiptRole;
import com.welnelio.calendar2.dao.AttachmentDao;
import com.welnelio.calendar2.dao.ParticipantDao;
import com.welnelio.calendar2.dao.PostingDao;
import com.welnelio.calendar2.dao.ReceiptDao;
import com.welnelio.calendar2.dao.ReplayMessageDao;
import com.welnelio.calendar2.model.ContactInfo;
import com.welnelio.calendar2.model.ParticipantEntity;
import com.welnelio.calendar2.model.ScheduleEntity;
import com.welnelio.calendar2.sync.DateUtils2;
import com.welnelio.calendar2.sync.FileUtils;
import com.welnelio.calendar2.sync.ScheduleHelper;
import com.welnelio.calendar2.view.AttachmentLayout;
import com.welnelio.control.Titlebar;
import com.welnelio.database.DatabaseManager;
import com.welnelio.exchange2.R;
import com.welnelio.exchange2.dao.AccountDao;
import com.welnelio.exchange2.dao.RequestCacheDao;
import com.welnelio.util.HttpClient;
import com.welnelio.util.SdCardFiles;
import com.welnelio.util.CommonUtils;

import java.io.File;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ScheduleDetailActivity extends SimCheckActivity implements
		View.OnClickListener {

	/**
	 * Maps a schedule's note value to the display name of its source platform. refreshDetail shows
	 * 其他接入平台 for any note not present as an exact key. The two EIP keys map to the same name.
	 */
	private static final Map platformNames = new HashMap();
	ScheduleEntity schedule;
	String scheduleId;
	private List attachments;
	AccountDao accountManager;
	PostingDao scheduleDao;
	AttachmentDao attachmentDao;
	ParticipantDao participantDao;
	ReceiptDao eventDao;
	RequestCacheDao contactDao;
	private HttpClient networkHelper;
	private Titlebar titlebar;// 标题栏
	private TextView locationText;
	private TextView originText;
	private TextView titleText, organizerText, inviteesText;
	private TextView startTimeText, endTimeText;
	private TextView contentText;
	private LinearLayout attachmentsLayout;
	/**
	 * Owner value from the posting.owner extra. When it is non-empty the forward command is always
	 * hidden, and when it also equals currentUserId the edit and delete bar is hidden.
	 */
	private String postingOwner;
	private Button editButton;
	private Button deleteButton;
	private LinearLayout editLayout;
	private Button inviteeShowButton;
	Button inviteeMessButton;
	private ReplayMessageDao messageDao;
	/**
	 * Package-visible, like the progress views below. It is built once in onCreate for attachment
	 * download progress.
	 */
	AlertDialog downloadDialog;
	View progressView;
	ProgressBar progressBar;
	TextView processText;
	TextView processDetailText,processFileNameText;
	/**
	 * Pinyin value of the default account. It is used as the current user's key when compared with
	 * participant phone numbers and with postingOwner.
	 */
	String currentUserId;
	private LinearLayout recordTimeLayout;
	private TextView recordTimeText;

	static {
		platformNames.put("[MobileClient]", "手机客户端");
		platformNames.put("[WebApplication]", "会议管理网站");
		platformNames.put("CTCQ-EIP","示例企业门户");
		platformNames.put("CTCQ-EIP-1","示例企业门户");
	}

	/**
	 * Does nothing when scheduleId is empty. Otherwise it reloads attachments, then the schedule
	 * fields, organizer, button visibility and invitees, in that order. It is called from onResume
	 * and again when delete is tapped without a network.
	 */
	final void refreshDetail() {
		Date da = null;
		if (!TextUtils.isEmpty(scheduleId)) {
			attachments = attachmentDao.queryAttachments(scheduleId);
			showAttachments();

			// 显示会议数据
			schedule = scheduleDao.getPostingByPlatformId(scheduleId);
			// When the schedule is not in the database, the text fields keep whatever they showed
			// before; the creator and invitee parts below still run.
			if (schedule != null) {
				// Matching is on the exact note text; for example "CTCQ-EIP-1" shows 示例企业门户, while
				// any other text shows the generic label.
				if (platformNames.containsKey(schedule.getNote())) {
					originText.setText((CharSequence) platformNames
							.get(schedule.getNote()));
				} else {
					originText.setText("其他接入平台");
				}
				// The getters are used as they stand: the title view shows getOrganizer, the
				// location view getAlarmString, and the content view getRuleText.
				titleText.setText(schedule.getOrganizer());
				locationText.setText(schedule.getAlarmString());
				String tempStart = schedule.getStartTimeText();
				String tempEnd = schedule.getEndTimeText();
				// Both time texts must contain a space, because element 1 of each split is read
				// below and appended as the time of day after the formatted date.
				String[] startTime = tempStart.split(" ");
				String[] endTime = tempEnd.split(" ");
				Date startTimes = null;
				Date endTimes = null;
				// Only the date part is parsed, with the pattern yyyy-MM-dd. startTimes stays null
				// for an empty start text, yet it is still passed to formatWithWeekday.
				if (!TextUtils.isEmpty(tempStart)) {
					startTimes = DateUtils2.parseDate(tempStart, "yyyy-MM-dd");
				}
				startTimeText.setText(DateUtils2
						.formatWithWeekday(startTimes)
						+ " " + startTime[1]);
				// An empty end text leaves the end time view blank instead of being parsed.
				if (!TextUtils.isEmpty(tempEnd)) {
					endTimeText.setText(DateUtils2.formatWithWeekday(DateUtils2
							.parseDate(tempEnd, "yyyy-MM-dd"))
							+ " " + endTime[1]);

				} else {
					endTimeText.setText("");
				}
				contentText.setText(schedule.getRuleText());
			}

			ParticipantEntity creator = participantDao
					.findCreator(scheduleId);
			// The organizer line reads as the creator's name followed by the CREATOR role label in
			// parentheses.
			if (creator != null) {
				organizerText.setText(creator.getName() + "("
						+ ReceiptRole.CREATOR.label + ")");
			}

			// The edit and delete bar is hidden only when the owner extra is non-empty and equals
			// the current user.
			if (TextUtils.isEmpty(postingOwner) == false
					&& postingOwner.equals(currentUserId)) {
				editLayout.setVisibility(View.GONE);
			} else {
				editLayout.setVisibility(View.VISIBLE);
			}

			// With an owner extra the forward command is hidden. Without one it is shown only when
			// the current user's participant record has the ATTENDEE code, and there is either no
			// creator or the creator's phone differs from the default account's pinyin.
			if (TextUtils.isEmpty(postingOwner) == false) {
				titlebar.setCommandVisible(false);
			} else {
				// 当前用户是参会人且不是创建人时显示转发按钮
				ParticipantEntity attendee = participantDao.findByPhoneNumber(scheduleId, currentUserId);
				if (attendee != null
						&& attendee.getIdentityFlag() == ReceiptRole.ATTENDEE.code
						&& (creator == null || !creator.getPhoneNumber().equals(
								accountManager.getDefaultAccount()
										.getPinyin()))) {
					titlebar.setCommandVisible(true);
				} else {
					titlebar.setCommandVisible(false);
				}
			}

			// 会议开始时间已过，不允许编辑和转发
			if (schedule != null
					&& schedule.getStartTime() < (new Date()).getTime()) {
				titlebar.setCommandVisible(false);
				editButton.setVisibility(View.GONE);
				deleteButton.setBackgroundResource(R.drawable.bg_button01);
			}

			// Removes the first invitee whose phone matches the creator's. The break right after
			// remove ends the for-each loop before its iterator advances, so no
			// ConcurrentModificationException is thrown.
			List invitees = participantDao.findOthersByPosting(scheduleId);
			for (ParticipantEntity i : (List<ParticipantEntity>) invitees) {
				if (creator != null && i.getPhoneNumber().equals(creator.getPhoneNumber())) {
					invitees.remove(i);
					break;
				}
			}
			// A non-empty name string is shown with a leading comma; an empty one leaves the view
			// blank.
			if (invitees != null) {
				String names = ScheduleHelper.formatParticipantNames(invitees);
				inviteesText.setText(TextUtils.isEmpty(names) ? "" : ","
						+ names);
			}
		}
	}

	/**
	 * Asks any installed app that handles the file's MIME type to view it. When no such app
	 * exists, a dialog says the file cannot be opened and lies in the SD card's download
	 * directory.
	 */
	private void openAttachment(String path){
		try {
			Intent i = new Intent();
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.setAction(android.content.Intent.ACTION_VIEW);
			String type = FileUtils.getMimeType(path);
			Uri data = Uri.fromFile(new File(path));
			i.setDataAndType(data, type);
			startActivity(i);
		} catch (ActivityNotFoundException e) {
			TextView message = new TextView(this);
			message.setText("对不起，附件不能打开，请下载相关软件！\n\u00a0文件在SD卡的download目录下。");
			message.setTextColor(Color.WHITE);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提示");
			builder.setView(message);
			builder.setNeutralButton(R.string.dialog_ok,
					new DismissDialogListener2(this));
			 builder.show();
		}
	}
	/**
	 * Checks, in order, that the network is available, that the SD card is mounted, and that a
	 * download directory exists or can be made. Only then does it start FileDownloadTask with the
	 * path, name, target directory and key. Each failed check shows its own toast and stops.
	 */
	private void downloadAttachment(String path, String name, String key) {
		final String p = path;
		final String n = name;
		final String k = key;
		if (!networkHelper.isNetworkAvailable()) {
			CommonUtils.showToast(this, getString(R.string.calendar_msg_no_network));
		} else {
			SdCardFiles f = new SdCardFiles();
			if (!f.isMounted()) {
				CommonUtils.showToast(this, getString(R.string.not_sdcard));
			} else {
				// The root path is joined to "download" with no separator added, so it must
				// already end with one for the folder to sit under the root.
				File dir = new File(f.getRootPath() + "download");
				if (f.exists(dir)
						|| SdCardFiles.RESULT_OK == f.makeDir(dir)) {
					FileDownloadTask downloadTask = new FileDownloadTask(
							this, this, p, n, dir.getAbsolutePath(), k);
					downloadTask.execute(new String[] {});
				} else {
					CommonUtils.showToast(this,
							getString(R.string.create_file_failure));
				}
			}
		}
	}

	/**
	 * Shows the attachments section only when the list has at least one item. Each call installs a
	 * new adapter and makes this activity the list view's click listener.
	 */
	final void showAttachments() {
		if (attachments != null && attachments.size() > 0) {
			AttachmentLayout listview = (AttachmentLayout) attachmentsLayout
					.findViewById(R.id.attachement_listview);
			listview.setOnClickListener(this);
			AttachmentAdapter listAdapter = new AttachmentAdapter(this,
					attachments);
			listview.setAdapter(listAdapter);
			listAdapter.notifyDataSetChanged();
			attachmentsLayout.setVisibility(View.VISIBLE);
		} else {
			attachmentsLayout.setVisibility(View.GONE);
		}
	}

	private void openEditor() {
		Intent i = new Intent(this, AgendaActivityEdit.class);
		i.putExtra("scheduleId", scheduleId);
		startActivity(i);
	}

	/**
	 * Only builds and shows the confirmation dialog. The delete itself belongs to
	 * DeleteConfirmListener, and cancelling goes to CancelDialogListener.
	 */
	private void confirmDelete() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.calendar_dailog_title_delete_schedule));
		builder.setMessage(getString(R.string.calendar_dailog_message_delete_schedule));

		builder.setPositiveButton(R.string.dialog_ok, new DeleteConfirmListener(
				this));

		builder.setNegativeButton(R.string.dialog_cancel, new CancelDialogListener(
				this));
		builder.show();
	}

	/**
	 * 处理点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// An attachment row button finds its item through the AttachmentViewHolder stored as the
		// tag of the button's parent row. Its position is then looked up in the list adapter. The
		// ContactInfo getters are used as they stand: getPhone, getAddress and getEmail are passed
		// as the download's path, name and key.
		case R.id.calendar_schedule_attachement_list_item_down:
			ViewGroup parent = (ViewGroup) v.getParent();
			final AttachmentViewHolder holder = (AttachmentViewHolder) parent
					.getTag();
			AttachmentLayout listview = (AttachmentLayout) attachmentsLayout
					.findViewById(R.id.attachement_listview);
			final ContactInfo item = listview.getAdapter()
					.getAttachment(holder.position);
				downloadAttachment(item.getPhone(), item.getAddress(), item.getEmail());
			break;
		case R.id.calendar_schedule_attachement_list_item_open:
			ViewGroup openParent = (ViewGroup) v.getParent();
			final AttachmentViewHolder openHolder = (AttachmentViewHolder) openParent
					.getTag();
			AttachmentLayout openListView = (AttachmentLayout) attachmentsLayout
					.findViewById(R.id.attachement_listview);
			final ContactInfo openItem = openListView.getAdapter()
					.getAttachment(openHolder.position);
				// Opening expects the file under the external storage download folder, using the
				// item's getPhone value as the file name. This is the same folder that
				// downloadAttachment writes to.
				openAttachment(Environment
						.getExternalStorageDirectory().getPath()
						+ "/download/" + openItem.getPhone());
			break;
		// The invitee screen receives the id under the extra platformPostingId, while the reply
		// and forward screens get it as scheduleId.
		case R.id.calendar_schedule_detail_btn_invitee_show:
			Intent inviteeIntent = new Intent(this, InviteeDetailActivity.class);
			inviteeIntent.putExtra("platformPostingId", scheduleId);
			startActivity(inviteeIntent);
			break;
		case R.id.invitee_mess_show:
		    Intent replyIntent = new Intent(this, ReplayMessageActivity.class);
		    replyIntent.putExtra("scheduleId", scheduleId);
			startActivity(replyIntent);
			break;
		case R.id.calendar_schedule_detail_btn_edit:
			openEditor();
			break;
		// Without a network a toast is shown and the details are redrawn instead of asking for
		// confirmation.
		case R.id.calendar_schedule_detail_btn_delete:
			if (!networkHelper.isNetworkAvailable()) {
				Toast.makeText(this,
						getString(R.string.calendar_msg_no_network),
						Toast.LENGTH_LONG).show();
				refreshDetail();
			} else {
				confirmDelete();
			}
			break;
		case R.id.titlebar_back:
			finish();
			break;
		// The forward screen receives the schedule's note as the platformFlg extra. This reads
		// schedule, which onCreate and refreshDetail assign.
		case R.id.titlebar_command:
			Intent i = new Intent(this, TransferAttendeeActivity.class);
			i.putExtra("scheduleId", scheduleId);
			i.putExtra("platformFlg", schedule.getNote());
			startActivity(i);
			break;
		default:
			break;
		}

	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Sets up views, the download dialog and the DAOs, then reads the intent extras and
		// decides on the record time row. Counts and details are filled later, in onResume.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calendar_schedule_detail2);
		editLayout = (LinearLayout) findViewById(R.id.edit_layout);
		editButton = (Button) findViewById(R.id.calendar_schedule_detail_btn_edit);
		editButton.setOnClickListener(this);
		deleteButton = (Button) findViewById(R.id.calendar_schedule_detail_btn_delete);
		deleteButton.setOnClickListener(this);
		originText = (TextView) findViewById(R.id.calendar_schedule_detail_origin);
		titleText = (TextView) findViewById(R.id.calendar_schedule_detail_title);
		locationText = (TextView) findViewById(R.id.calendar_schedule_detail_location);
		startTimeText = (TextView) findViewById(R.id.calendar_schedule_detail_time);
		endTimeText = (TextView) findViewById(R.id.calendar_schedule_detail_time_end);
		contentText = (TextView) findViewById(R.id.calendar_schedule_detail_content);
		organizerText = (TextView) findViewById(R.id.calendar_schedule_detail_organizer);

		titlebar = (Titlebar) findViewById(R.id.calendar_detail_titlebar);
		titlebar.setBackOnClickListener(this);
		titlebar.setCommandOnClickListener(this);

		inviteesText = (TextView) findViewById(R.id.calendar_schedule_detail_invitees);

		attachmentsLayout = (LinearLayout) findViewById(R.id.calendar_schedule_attachements_view);

		// The dialog is created once, with no content view, and its cancel button is handled by
		// CloseDialogListener.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("附件下载:");
		builder.setView(null);
		builder.setNegativeButton(R.string.dialog_cancel, new CloseDialogListener(
				this));
		downloadDialog = builder.create();
		progressView = View.inflate(this, R.layout.progressdialog, null);
		progressBar = (ProgressBar) progressView.findViewById(R.id.update_pro);
		processDetailText = (TextView) progressView
				.findViewById(R.id.process_det);
		processText = (TextView) progressView.findViewById(R.id.process_text);
		processFileNameText = (TextView) progressView.findViewById(R.id.process_filename);

		DatabaseManager databaseManager = ExchangeApp.getInstance().getDatabase();
		attachmentDao = new AttachmentDao(databaseManager);
		scheduleDao = new PostingDao(databaseManager);
		participantDao = new ParticipantDao(databaseManager);
		eventDao = new ReceiptDao(databaseManager);
		contactDao = new RequestCacheDao(databaseManager);
		accountManager = new AccountDao(databaseManager);
		networkHelper = new HttpClient(this);

		messageDao = new ReplayMessageDao(databaseManager);
		// This screen reads the id from the postingId extra.
		scheduleId = getIntent().getStringExtra("postingId");
		postingOwner = getIntent().getStringExtra("posting.owner");

		// getNote is called on this result below only when the schedule exists in the database.
		schedule = scheduleDao.getPostingByPlatformId(scheduleId);
		// The current user is identified by the default account's pinyin value. Every later
		// ownership or attendee check compares against this value.
		currentUserId = accountManager.getDefaultAccount().getPinyin();
		inviteeMessButton = (Button) findViewById(R.id.invitee_mess_show);
		inviteeMessButton.setOnClickListener(this);
		ParticipantEntity attendee = participantDao.findByPhoneNumber(scheduleId, currentUserId);
		// 会议记录创建时间仅在EIP数据源、当前用户为参与方且有同步时间时显示
		recordTimeLayout = (LinearLayout) findViewById(R.id.calendar_schedule_detail_layout_recordcreattime);
		recordTimeText = (TextView) findViewById(R.id.calendar_schedule_detail_textview_recordcreattime);
		// The record time row shows only when the note is exactly "CTCQ-EIP" (not "CTCQ-EIP-1"),
		// the current user's record has the ATTENDEE code, and the sync time is non-zero. The sync
		// time is then formatted as local date and time in the default locale.
		if (schedule != null && "CTCQ-EIP".equals(schedule.getNote())
				&& attendee != null && attendee.getIdentityFlag() == ReceiptRole.ATTENDEE.code && schedule.getSyncTime()!=0) {
				recordTimeLayout.setVisibility(View.VISIBLE);
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
				String time = sdf.format(new Date(schedule.getSyncTime()));
				recordTimeText.setText(time);
		} else {
				recordTimeLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置按钮文字
	 */
	@Override
	protected void onResume() {
		// Sets the invitee and message counts before refreshing the details and starting
		// LoadScheduleTask. Because this runs on every resume, changes made in the editor or
		// forward screens show on return.
		super.onResume();
		inviteeShowButton = (Button) findViewById(R.id.calendar_schedule_detail_btn_invitee_show);
		String label = this.getString(R.string.calendar_detailschedule_btn_invitee_show);
		String label_mess = this.getString(R.string.invitee_mess_show);
		try {
			// 查询参与者
			boolean contains = false;
			ParticipantEntity creator = participantDao.findCreator(scheduleId);
			List invitees = participantDao.findOthersByPosting(scheduleId);
			for (Iterator i = invitees.iterator(); i.hasNext();) {
				ParticipantEntity it = (ParticipantEntity) i.next();
				String n = it.getPhoneNumber();
				if (n.equals(creator.getPhoneNumber())) {
					contains = true;
					break;
				}
			}
			if (contains) {
				inviteeShowButton.setText(MessageFormat.format(label,
						invitees.size()));
			} else {
				inviteeShowButton.setText(MessageFormat.format(label,
						invitees.size() + 1));
			}
		} catch (Exception e) {
			inviteeShowButton.setText(MessageFormat.format(label, 1));
		}
		try {
			// 查询参与者的消息条数
			if (networkHelper.isNetworkAvailable()) {
				ParticipantCountTask countTask = new ParticipantCountTask(this,
						label_mess);
				countTask.execute(new String[] {});
			} else {
				int count = messageDao.findByPlatformId(schedule.getLocation()).size();
				inviteeMessButton.setText(MessageFormat.format(label_mess, count));
			}
		} catch (Exception e) {
			inviteeMessButton.setText(MessageFormat.format(label_mess, 0));
		}

		inviteeShowButton.setOnClickListener(this);
		refreshDetail();

		LoadScheduleTask loadTask = new LoadScheduleTask(this);
		loadTask.execute(new String[] {});
	}
}
