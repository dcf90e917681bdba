/*
 * Supplies the rows of the invitee list for one posting, loading all data through DAOs backed by
 * the application's database. The constructor fetches the creator and the other participants,
 * removes the first invitee whose phone number matches the creator's, and places the creator
 * first. It then loads the schedule, and getView renders each row from that list. Row 0 shows the
 * schedule remark as a group header, and each later row shows its receipt organization code only
 * when the code differs from the row above. Each row's call control gets a CallClickListener bound
 * to that row's position.
 */
package com.welnelio.calendar2.list;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnelio.base.ExchangeApp;
import com.welnelio.calendar2.constant.ReceiptPlaceholder;
import com.welnelio.calendar2.constant.ReceiptRole;
import com.welnelio.calendar2.dao.ParticipantDao;
import com.welnelio.calendar2.dao.PostingDao;
import com.welnelio.calendar2.dao.ReceiptDao;
import com.welnelio.calendar2.model.ItemGroup;
import com.welnelio.calendar2.model.ParticipantEntity;
import com.welnelio.calendar2.model.ScheduleEntity;
import com.welnelio.database.DatabaseManager;
import com.welnelio.exchange2.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class InviteeAdapter extends BaseAdapter {

	/**
	 * Package-private so that CallClickListener can use it to start dialing.
	 */
	Context context;

	// 日历活动
	private ScheduleEntity schedule;

	/**
	 * Holds ParticipantEntity items and is package-private because CallClickListener reads entries
	 * from it by position.
	 */
	List invitees;

	private LayoutInflater inflater;


	/**
	 * Creator found by findCreator. It may be null, and then nothing is put ahead of the other
	 * invitees.
	 */
	private ParticipantEntity currentUser;

	// 根据这个对象获得application来取得数据库连接
	private ExchangeApp app = null;

	// 日历活动持久层接口
	private PostingDao eventStore;

	/**
	 * Looks up the receipt ItemGroup whose code labels each row's organization header.
	 */
	private ReceiptDao orgStore;

	private ParticipantDao participantStore;

	
	/**
	 * The context's application must be an ExchangeApp, or the cast below throws
	 * ClassCastException.
	 */
	public InviteeAdapter(Context context, String postingId) {
		// 获取数据库存储接口
		app = (ExchangeApp) context.getApplicationContext();
		DatabaseManager account = app.getDatabase();
		this.context = context;
		participantStore = new ParticipantDao(account);
		orgStore = new ReceiptDao(account);
		currentUser = participantStore.findCreator(postingId);
		invitees = participantStore.findOthersByPosting( postingId);
		
		if(invitees == null){
			invitees = new ArrayList();
		}
		// Removes at most one entry matching the creator. The break right after remove stops the
		// iterator before it is advanced over the changed list, which would otherwise throw
		// ConcurrentModificationException.
		for (Iterator it = invitees.iterator(); it.hasNext();) {

			ParticipantEntity item = (ParticipantEntity) it.next();
			// Each invitee's phone number must be non-null here, because equals is called on it.
			if (currentUser != null && item.getPhoneNumber().equals(currentUser.getPhoneNumber())) {
				invitees.remove(item);
				break;
			}
		}
		// Position 0 is the creator, when there is one, and getView relies on this for the header.
		if (currentUser != null) {
			invitees.add(0, currentUser);
		}

		// 获取日历活动持久层接口
		eventStore = new PostingDao(account);
		// getView calls getRemark on this result for row 0 without a null check, so the posting
		// must be found.
		schedule = eventStore
				.getPostingByPlatformId(postingId);

		inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return invitees == null ? 0 : invitees.size();
	}

	public Object getItem(int position) {
		return invitees != null ? invitees.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v = null;
		InviteeViewHolder holder;

		if (convertView == null) {
			v = this.inflater.inflate(R.layout.invitee_all_item, null);
			holder = new InviteeViewHolder(this);
			
			holder.orgText = (TextView) v.findViewById(R.id.invitee_receipt_organization);
			holder.nameText = (TextView) v.findViewById(R.id.invitee_name);
			holder.postText = (TextView) v.findViewById(R.id.invitee_post);
			holder.phoneText = (TextView) v
					.findViewById(R.id.invitee_phonenumber);
			holder.callButton = (LinearLayout) v
					.findViewById(R.id.call);

			// Stores the holder on the view so that a recycled convertView skips the findViewById
			// lookups.
			v.setTag(holder);
		} else {
			v = convertView;
			holder = (InviteeViewHolder) v.getTag();
		}

		holder.orgText.getPaint().setFakeBoldText(true);
		String name = ((ParticipantEntity) invitees.get(position)).getName();
		String post = ((ParticipantEntity) invitees.get(position)).getPosition();
		// Adds the post in parentheses unless the name already ends with ")". For example, "Name"
		// with post "Lead" becomes "Name (Lead)", and "Name (Lead)" is left as it is.
		if (!name.endsWith(")")) {
			if ((post != null) && (!TextUtils.isEmpty(post))) {
				name = name + " (" + post + ")";
			}
		}

		// Receivers and creators get their role label after a full-width colon. Any other identity
		// flag shows the name alone.
		if (ReceiptRole.RECEIVER.code == ((ParticipantEntity) invitees.get(
				position)).getIdentityFlag()) {
			holder.nameText.setText(name + "：" + ReceiptRole.RECEIVER.label);
		} else {
			if (ReceiptRole.CREATOR.code == ((ParticipantEntity) invitees
					.get(position)).getIdentityFlag()) {
				holder.nameText.setText(name + "："
						+ ReceiptRole.CREATOR.label);
			} else {
				holder.nameText.setText(name);
			}
		}
		// getPosition must be non-null here, because equals is called on it. This view repeats the
		// post in parentheses separately from the name.
		if (((ParticipantEntity) invitees.get(position)).getPosition().equals("")) {
			holder.postText.setText("");
		} else {
			holder.postText.setText("("
					+ ((ParticipantEntity) invitees.get(position))
							.getPosition() + ")");
		}

		holder.phoneText.setText(((ParticipantEntity) invitees
				.get(position)).getPhoneNumber());


		// Row 0 always shows the schedule remark as its header, because the constructor puts the
		// creator there when there is one.
		if (position == 0) {
			holder.orgText.setVisibility(View.VISIBLE);
			holder.orgText.setText(schedule.getRemark().replace("^", " > "));

		} else {
			String preview = "";
			String current = "";
			// Rows after the first participant row compare their receipt code with the previous
			// row's. For example, codes "A^B", "A^B", "C" on rows 1 to 3 show a header on row 1,
			// hide it on row 2 and show "C" on row 3.
			if (position > 1) {
				ItemGroup received = orgStore.getReceipt(
						((ParticipantEntity) invitees.get(position - 1)).getPostingPlatformId(),
						((ParticipantEntity) invitees.get(position - 1)).getReceiptPlatformId());
				ItemGroup say = orgStore.getReceipt(
						((ParticipantEntity) invitees.get(position)).getPostingPlatformId(),
						((ParticipantEntity) invitees.get(position)).getReceiptPlatformId());
				preview = ((position - 1) >= 0) ? received.getCode() : "";
				current = say.getCode();
			} else {
				current = orgStore
						.getReceipt(
								((ParticipantEntity) invitees.get(position)).getPostingPlatformId(),
								((ParticipantEntity) invitees.get(position)).getReceiptPlatformId())
						.getCode();
				preview = "[PreviewStr]";
			}

			// Replaces "^" separators in the code with " > " for display; for example, "A^B"
			// becomes "A > B". The comparisons below still use the raw code.
			holder.orgText.setText(current.replace("^", " > "));
			// The none-organization placeholder always hides the header. Otherwise the header
			// shows only when the code changes from the previous row.
			if (current.equals(ReceiptPlaceholder.NONE_ORG.label)) {
				holder.orgText.setVisibility(View.GONE);
			} else if (!current.equals(preview))
				holder.orgText.setVisibility(View.VISIBLE);
			else {
				holder.orgText.setVisibility(View.GONE);
			}

		}

		// A new listener is set on every bind, so a recycled row dials the participant it
		// currently shows.
		holder.callButton.setOnClickListener(new CallClickListener(this,
				position));

		return v;
	}
}
