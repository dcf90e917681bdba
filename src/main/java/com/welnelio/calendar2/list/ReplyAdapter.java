/*
 * Binds a list of ContactProfile replies to rows of the reply item layout. getView reuses rows
 * through ReplyViewHolder tags and fills three text views from each profile's name, department and
 * position.
 */
package com.welnelio.calendar2.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnelio.calendar2.model.ContactProfile;
import com.welnelio.exchange2.R;

import java.util.List;

public class ReplyAdapter extends BaseAdapter {

	public Context context;

	public List replies;

	public ReplyAdapter(Context context, List replies) {
		this.context = context;
		this.replies = replies;
	}

	// 根据position返回相应的Item
	public ContactProfile getReply(int position) {
		return (ContactProfile) this.replies.get(position);
	}

	/**
	 * replies must be non-null; unlike ParticipantAdapter, this adapter has no null guard.
	 */
	public int getCount() {
		return this.replies.size();
	}

	public Object getItem(int position) {

		return getReply(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v = null;
		ReplyViewHolder holder;
		LayoutInflater inflater = LayoutInflater.from(context);

		if (convertView == null) {
			v = inflater.inflate(R.layout.invitee_replay_item, null);
			holder = new ReplyViewHolder(this);

			holder.contentText = (TextView) v.findViewById(R.id.replay_content);
			holder.nameText = (TextView) v.findViewById(R.id.replay_name);
			holder.timeText = (TextView) v.findViewById(R.id.replay_time);

			v.setTag(holder);
		}
		else {
			
			v = convertView;
			holder = (ReplyViewHolder) v.getTag();
		}

		// A null entry leaves a recycled row showing the previous reply's texts.
		ContactProfile reply = (ContactProfile) this.replies.get(position);
		if (reply != null) {
			String contact = reply.getName();
			String timestamp = reply.getDepartment();
			String content = reply.getPosition();

			holder.contentText.setText(contact);
			holder.nameText.setText(timestamp);
			holder.timeText.setText(content);
		}

		return v;
	}
}
