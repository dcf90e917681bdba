/*
 * Shows the reply messages for one schedule and, unless the current user is the organizer, offers
 * a bar for sending a reply. onCreate reads the schedule id from the launching intent, builds the
 * DAOs and network helper, and picks the title and reply bar visibility. It then calls
 * loadMessages, which resets the message list and starts an InviteeLoadTask. The send button
 * starts a ReplySendTask. Both tasks receive this activity.
 */
package com.welnelio.calendar2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.welnelio.base.ExchangeApp;
import com.welnelio.base.SimCheckActivity;
import com.welnelio.calendar2.list.ReplyAdapter;
import com.welnelio.calendar2.dao.ParticipantDao;
import com.welnelio.calendar2.dao.PostingDao;
import com.welnelio.calendar2.dao.ReplayMessageDao;
import com.welnelio.calendar2.model.ParticipantEntity;
import com.welnelio.calendar2.model.ScheduleEntity;
import com.welnelio.control.Titlebar;
import com.welnelio.database.DatabaseManager;
import com.welnelio.exchange2.R;
import com.welnelio.exchange2.dao.AccountDao;
import com.welnelio.util.HttpClient;

import java.util.ArrayList;
import java.util.List;

/**
 * 会议查看回复消息Activity
 */
public class ReplayMessageActivity extends SimCheckActivity implements
		View.OnClickListener {
	List messages;
	ReplyAdapter adapter;
	ListView messageList;
	EditText contentEdit;
	private String scheduleId;
	AccountDao accountDao;
	private Button sendButton;
	private PostingDao scheduleDao;
	private ParticipantDao participantDao;
	private ParticipantEntity organizer;
	private LinearLayout bottomLayout;
	ScheduleEntity schedule;
	HttpClient networkHelper;
	ReplayMessageDao replyDao;

	/**
	 * Always leaves messages as a new empty list before the load task starts, so results from an
	 * earlier load are dropped rather than appended to. The task is given this activity, so it can
	 * reach the new list.
	 */
	public void loadMessages() {
		if (messages != null)
			messages = null;
		if (messages == null) {
			messages = new ArrayList();
		}
		InviteeLoadTask p = new InviteeLoadTask(this);
		p.execute(new String[] {});
	}
	/**
	 * 处理点击事件
	 */
	@Override
	public void onClick(View v) {
		// Only the send button is registered with this listener in onCreate; any other id falls
		// through to the empty default.
		switch (v.getId()) {
		case R.id.replay_btn_send:
			ReplySendTask st = new ReplySendTask(this);
			st.execute(new String[] {});
			break;
		default:
			break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.invitee_replay);
		Titlebar titlebar = (Titlebar) findViewById(R.id.replay_titlebar);
		bottomLayout = (LinearLayout) findViewById(R.id.replay_bottom_layout);
		sendButton = (Button) findViewById(R.id.replay_btn_send);
		sendButton.setOnClickListener(this);
		contentEdit = (EditText) findViewById(R.id.replay_content);
		// The title bar's back action uses ReplayCloseListener rather than this class's onClick.
		titlebar.setBackOnClickListener(new ReplayCloseListener(this));

		// An exception while reading the schedule, organizer or default account is only printed,
		// so loadMessages is skipped and the list stays unloaded.
		try {
			Intent i = getIntent();
			if (i != null) {
				this.scheduleId = i.getStringExtra("scheduleId");
				DatabaseManager databaseManager = ExchangeApp.getInstance().getDatabase();
				participantDao = new ParticipantDao(databaseManager);
				scheduleDao = new PostingDao(databaseManager);
				schedule = scheduleDao.getPostingByPlatformId(this.scheduleId);
				organizer = participantDao.findCreator(scheduleId);
				accountDao = new AccountDao(databaseManager);
				replyDao = new ReplayMessageDao(databaseManager);
				networkHelper = new HttpClient(this);
				// The organizer's phone number is compared with the default account's pinyin
				// value. When they match, the title reads 查看 and the reply bar is hidden;
				// otherwise the title reads 回复 and the bar is shown.
				if (organizer.getPhoneNumber().equals(
						accountDao.getDefaultAccount().getPinyin())) {
					titlebar.setText("查看");
					bottomLayout.setVisibility(View.GONE);
				} else {
					titlebar.setText("回复");
					bottomLayout.setVisibility(View.VISIBLE);
				}
				// Runs last, after every DAO and the network helper has been assigned.
				loadMessages();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
