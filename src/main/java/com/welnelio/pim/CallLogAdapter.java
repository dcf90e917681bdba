/*
 * Feeds a ListView with call-log rows held as ContactDetail objects. Each row is inflated once and
 * then reused through a CallLogViewHolder kept in the row's tag. Dial2Activity hands in the list
 * through setItems and reads entries back with getLogItem. While binding, getView reads the
 * activity's theme drawables, its flickerCalls flag, its click listeners and formatCallTime. The
 * detail area of every row, and the recovery area of rows with sort index 1, carry the row
 * position as their tag so a click listener can look the entry up again by position.
 */
package com.welnelio.pim;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnelio.exchange2.R;
import com.welnelio.pim.model.ContactDetail;

import java.util.ArrayList;
import java.util.List;

public class CallLogAdapter extends BaseAdapter {

	CallLogAdapter(Dial2Activity dial2Activity) {
		this.activity = dial2Activity;
		// The animation is loaded once here and shared by every row whose recovery icon should
		// flicker.
		animation = AnimationUtils.loadAnimation(activity, R.anim.help_alert_anim);
	}

	/**
	 * Casts without checking, so the list given to setItems must hold only ContactDetail objects;
	 * a position outside the list throws.
	 */
	public ContactDetail getLogItem(int position) {
		return (ContactDetail) this.items.get(position);
	}

	/**
	 * A null list becomes an empty one, so getCount never sees null. The list is kept by
	 * reference, so callers that change it must then call notifyDataSetChanged.
	 */
	public void setItems(List list) {
		if (list == null) {
			list = new ArrayList();
		}

		this.items = list;
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return getLogItem(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so they do not follow an entry when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CallLogViewHolder holder;

		// Only a fresh row pays for inflation and the findViewById lookups; recycled rows get
		// their holder back from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.dial2_calllog_item, null);

			holder = new CallLogViewHolder(this);
			holder.faceView = (ImageView) convertView.findViewById(R.id.face);
			holder.nameView = (TextView) convertView.findViewById(R.id.name);
			holder.numberView = (TextView) convertView
					.findViewById(R.id.number);
			holder.recoveryLayout = (LinearLayout) convertView.findViewById(R.id.recovery_layout);
			holder.recoveryIcon = (ImageView) convertView.findViewById(R.id.recovery_icon);
			holder.statusView = (ImageView) convertView.findViewById(R.id.status);
			holder.timeView = (TextView) convertView.findViewById(R.id.time);
			holder.detailLayout = (LinearLayout) convertView.findViewById(R.id.detail);

			convertView.setTag(holder);
		} else {
			holder = (CallLogViewHolder) convertView.getTag();
		}

		ContactDetail cd = (ContactDetail) this.items.get(position);
		
		// Sort index 1 uses the ex icon pair, any other index uses the plain pair, and starred
		// picks the second icon of the pair; for example sort index 1 and starred gives the woman
		// ex icon.
		if (cd.getSortIndex() == 1) {
			if (!cd.isStarred()) {
				holder.faceView.setImageDrawable(activity.settingsManager.getThemeDrawables().getManExIcon());
			} else {
				holder.faceView.setImageDrawable(activity.settingsManager.getThemeDrawables().getWomanExIcon());
			}
			
			if (activity.flickerCalls == 1) {
				holder.recoveryIcon.startAnimation(animation);
			} else {
				holder.recoveryIcon.clearAnimation();
			}
		} else {
			if (!cd.isStarred()) {
				holder.faceView.setImageDrawable(activity.settingsManager.getThemeDrawables().getCallLogIcon());
		    } else {
		        holder.faceView.setImageDrawable(activity.settingsManager.getThemeDrawables().getWomanIcon());
		    }
			
			// A recycled row may still run an animation from an earlier entry, so it is cleared
			// whenever this entry does not flicker.
			holder.recoveryIcon.clearAnimation();
		}

		// With a sort name the title is the name plus the phone number in brackets when there is
		// one, for example name A and number 100 give "A(100)", and the second line shows the full
		// number; without a sort name the full number becomes the title and the second line is
		// hidden.
		if (!TextUtils.isEmpty(cd.getSortName())) {
			if (TextUtils.isEmpty(cd.getPhoneNo())) {
				holder.nameView.setText(cd.getSortName());
			} else {
				holder.nameView.setText(cd.getSortName() + "("
						+ cd.getPhoneNo() + ")");
			}
			
			holder.numberView.setText(cd.getPhoneAllNo());
			holder.numberView.setVisibility(View.VISIBLE);
		} else {
			holder.nameView.setText(cd.getPhoneAllNo());
			holder.numberView.setVisibility(View.GONE);
		}
		
		// Only sort index 1 rows get a visible, clickable recovery area tagged with their
		// position; other rows get tag 0 and a null listener, which also removes a listener left
		// on a recycled row. INVISIBLE keeps the icon's space in the layout.
		if (cd.getSortIndex() == 1) {
			holder.recoveryIcon.setVisibility(View.VISIBLE);
			holder.recoveryLayout.setTag(position);
			holder.recoveryLayout.setOnClickListener(activity.dialButtonListener);
		} else {
			holder.recoveryIcon.setVisibility(View.INVISIBLE);
			holder.recoveryLayout.setTag(0);
			holder.recoveryLayout.setOnClickListener(null);
		}

		// 来电去电图标区分
		switch (cd.getVersion()) {
		// Versions other than 1, 2 and 3 leave the status background untouched, so a recycled row
		// keeps the icon of the entry it showed before.
		case 1:
			holder.statusView.setBackgroundDrawable(activity.getResources()
					.getDrawable(R.drawable.ic_list_in));
			break;
		case 2:
			holder.statusView.setBackgroundDrawable(activity.getResources()
					.getDrawable(R.drawable.ic_list_out));
			break;
		case 3:
			holder.statusView.setBackgroundDrawable(activity.getResources()
					.getDrawable(R.drawable.ic_list_miss));
			break;
		}

		// The time text is the activity's formatting of the entry's updatedAt value.
		holder.timeView.setText(activity.formatCallTime(cd
				.getUpdatedAt()));
		// The detail area carries the position so its click listener can fetch this entry.
		holder.detailLayout.setTag(position);
        holder.detailLayout.setOnClickListener(activity.addButtonListener);
		// Runs after visibility is set, so the animation restarts with a freshly loaded Animation
		// only when flickering is on and the recovery icon is visible, which means sort index 1
		// rows.
		if (activity.flickerCalls == 1 && holder.recoveryIcon.getVisibility() == View.VISIBLE) {
			holder.recoveryIcon.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.help_alert_anim));
		} else {
			holder.recoveryIcon.clearAnimation();
		}
		return convertView;
	}

	/**
	 * Starts empty so the adapter can be attached before setItems is first called.
	 */
	private List items = new ArrayList();
	final Dial2Activity activity;
	private Animation animation = null;
}
