/*
 * Renders ScheduleEntity items as day-schedule rows showing the organizer, a time range, a passed
 * or unpassed icon and a read or unread background. For each row, getView formats the start and
 * end times through CommonUtils and DateUtils2 and compares the end with the current time. It then
 * asks ParticipantDao for the participant matching the default account, falling back to the
 * posting's creator, to choose the background color. Both DAOs are built once in the constructor
 * from the application's database.
 */
package com.welnelio.calendar2.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnelio.base.ExchangeApp;
import com.welnelio.calendar2.constant.ReadState;
import com.welnelio.calendar2.dao.ParticipantDao;
import com.welnelio.calendar2.model.ParticipantEntity;
import com.welnelio.calendar2.model.ScheduleEntity;
import com.welnelio.calendar2.sync.DateUtils2;
import com.welnelio.database.DatabaseManager;
import com.welnelio.exchange2.R;
import com.welnelio.exchange2.dao.AccountDao;
import com.welnelio.util.CommonUtils;

import java.util.Date;
import java.util.List;

public class ScheduleAdapter extends BaseAdapter {

	private Context context;

	private List schedules;

	private AccountDao userStore;

	private ParticipantDao participantStore;

	/**
	 * The context's application must be an ExchangeApp, and schedules must be non-null because
	 * getCount reads its size directly.
	 */
	public ScheduleAdapter(Context context, List schedules) {
		this.context = context;
		this.schedules = schedules;
		DatabaseManager database = ((ExchangeApp) context
				.getApplicationContext()).getDatabase();
		this.participantStore = new ParticipantDao(database);
		this.userStore = new AccountDao(database);
	}

	public ScheduleEntity getSchedule(int index) {
		return (ScheduleEntity) schedules.get(index);
	}

	public int getCount() {
		return schedules.size();
	}

	public Object getItem(int position) {
		return getSchedule(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v = null;
		ScheduleViewHolder holder;
		LayoutInflater inflater = LayoutInflater.from(this.context);

		if (convertView == null) {
			v = inflater.inflate(R.layout.calendar_dayschedule_list_item, null);
			holder = new ScheduleViewHolder(this);

			holder.expiredMark = (ImageView) v
					.findViewById(R.id.calendar_dayschedule_list_item_img_expiredmark);
			holder.nameText = (TextView) v
					.findViewById(R.id.calendar_dayschedule_list_item_txt_name);
			holder.timeText = (TextView) v
					.findViewById(R.id.calendar_dayschedule_list_item_txt_time);

			v.setTag(holder);
		} else {
			v = convertView;
			holder = (ScheduleViewHolder) v.getTag();
		}

		ScheduleEntity schedule = this.getSchedule(position);
		String start = CommonUtils.formatTime(schedule.getStartTime());
		String end = CommonUtils.formatTime(schedule.getEndTime());
		String name = schedule.getOrganizer();
		String time;
		String start_date = "";
		String end_date = "";

		// Both times are formatted and then parsed again with the "yyyy-MM-dd HH:mm:ss" pattern.
		// date_e must come back non-null for the expiry check below.
		Date date_s = DateUtils2.parseDate(start, "yyyy-MM-dd HH:mm:ss");
		Date date_e = DateUtils2.parseDate(end, "yyyy-MM-dd HH:mm:ss");
		// When DateUtils2.isDayBefore holds for start and end, both sides show the full date and
		// the minutes. Otherwise each side goes through formatTimeString, and the two are joined
		// with "-".
		if (DateUtils2.isDayBefore(date_s, date_e)) {
			start_date = DateUtils2.formatDate(date_s, "yyyy-MM-dd HH:mm");
			end_date = DateUtils2.formatDate(date_e, "yyyy-MM-dd HH:mm");
		} else {
			start_date = DateUtils2.formatTimeString(start);
			end_date = DateUtils2.formatTimeString(end);
		}

		time = start_date + "-" + end_date;

		Date today = new Date();
		// An end time strictly after now selects the unpassed icon. An end equal to or earlier
		// than now selects the passed icon.
		if (date_e.compareTo(today) > 0) {
			holder.expiredMark.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.calendar_icon_unpassed));
		} else {
			holder.expiredMark.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.calendar_icon_passed));
		}
		holder.nameText.setText(name);
		holder.timeText.setText(time);

		ParticipantEntity participant = null;
		// The schedule's location value serves as the posting key, and the default account's
		// pinyin serves as the participant key in the lookup below.
		String postingId = schedule.getLocation();
		String participantId = userStore.getDefaultAccount().getPinyin();
		participant = this.participantStore.findByPhoneNumber(postingId,
				participantId);
		// When the current account has no participant record for this posting, the creator's read
		// state is used instead.
		if (participant == null) {
			participant = participantStore.findCreator(postingId);
		}
		// -1 means that no participant was found. It falls to the read color unless
		// ReadState.UNREAD.code is itself -1.
		int read = -1;
		if ( participant != null) {
			read = participant.getRead();
		}
		
		
		if (ReadState.UNREAD.code == read) {
			v.setBackgroundColor(context.getResources().getColor(
					R.color.calendar_bg_list_task_unread));
		} else {
			v.setBackgroundColor(context.getResources().getColor(
					R.color.calendar_bg_list_task_read));
		}

		return v;
	}
}
