/*
 * Shows participants in the day-schedule item layout: each row has the name with the post, the
 * phone number in the time field, and a gender icon. The list is held by reference and can grow
 * through addParticipants. getCount, getItem and getView all read it, and they return nothing or
 * skip binding when the list is null or the index is past its end.
 */
package com.welnelio.calendar2.list;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnelio.calendar2.model.ParticipantEntity;
import com.welnelio.exchange2.R;

import java.util.List;

public class ParticipantAdapter extends BaseAdapter {

	private Context context;

	private List participants;

	public ParticipantAdapter(Context context, List participants) {
		this.context = context;
		this.participants = participants;
	}

	/**
	 * Returns null for a null list or for an index at or past the end. A negative index is not
	 * checked and goes straight to List.get.
	 */
	public ParticipantEntity getParticipant(int index) {

		ParticipantEntity entity = null;

		if (participants == null) {
			return entity;
		}

		if (participants.size() > index) {
			entity = (ParticipantEntity) participants.get(index);
		}

		return entity;
	}

	public List getParticipants() {
		return participants;
	}

	/**
	 * Adopts the given list itself when none is held yet; otherwise appends its items to the held
	 * list. In the first case, later changes to the caller's list show up in this adapter.
	 */
	public void addParticipants(List persons) {

		if (participants == null) {
			this.participants = persons;
		} else {
			participants.addAll(persons);
		}

	}

	public int getCount() {
		return this.participants != null ? participants.size() : 0;
	}

	public Object getItem(int position) {
		return getParticipant(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v = null;
		ParticipantViewHolder holder;
		LayoutInflater inflater = LayoutInflater.from(this.context);

		if (convertView == null) {
			v = inflater.inflate(R.layout.calendar_dayschedule_list_item, null);
			holder = new ParticipantViewHolder(this);

			holder.expiredMark = (ImageView) v
					.findViewById(R.id.calendar_dayschedule_list_item_img_expiredmark);
			holder.nameText = (TextView) v
					.findViewById(R.id.calendar_dayschedule_list_item_txt_name);
			holder.timeText = (TextView) v
					.findViewById(R.id.calendar_dayschedule_list_item_txt_time);

			v.setTag(holder);
		} else {
			v = convertView;
			holder = (ParticipantViewHolder) v.getTag();
		}

		ParticipantEntity schedule = this.getParticipant(position);
		// For a null entry, a recycled row keeps whatever it showed before.
		if (null != schedule) {
			String name = schedule.getName();
			String post = schedule.getPosition();
			String time = schedule.getPhoneNumber();
			int gender = schedule.getSex();

			
			// isEmpty is true for both null and "", so in either case the name is shown alone.
			if ( !TextUtils.isEmpty(post) ) {
				name = name + " (" + post + ")";
			}
			holder.nameText.setText(name);
			holder.timeText.setText(time);
			// Sex 0 selects the man icon, and every other value selects the woman icon.
			if (gender == 0) {
				holder.expiredMark
						.setImageResource(R.drawable.z_ic_list_man);
			} else {
				holder.expiredMark
						.setImageResource(R.drawable.z_ic_list_woman);
			}
		}

		return v;
	}
}
