/*
 * Turns the host popup's items list into rows of picture, name and a small badge, reading the list
 * on each call so list changes show on the next redraw. Each row is built once with its views kept
 * in a ViewHolder in the view's tag, and later calls only rebind the image, badge and name.
 */
package com.welnelio.exchange2.im.cache;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.readystatesoftware.viewbadger.BadgeView;
import com.welnelio.exchange2.R;
import com.welnelio.exchange2.im.model.Channel;

public final class ChannelAdapter extends BaseAdapter {
	
    final ChatSmsPopup host;
	
	public ChannelAdapter (ChatSmsPopup host) {
	    this.host = host;
	}
	
	@Override
	public int getCount() {
		return host.items.size();
	}
	
	@Override
	public Object getItem(int position) {
		return host.items.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = host.inflater.inflate(R.layout.popup_chatandsms_item, null);
			holder = new ViewHolder(this);
			holder.picture = (ImageView) convertView
					.findViewById(R.id.popup_chatandsms_item_img_pic);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.popup_chatandsms_item_tv_name);
			holder.badge = new BadgeView(host.context, holder.picture);
			holder.badge.setBackgroundResource(R.drawable.badge_ifaux);
			holder.badge.setMinHeight(5);
			holder.badge.setMinWidth(5);
			holder.badge.setMaxWidth(5);
			holder.badge.setMaxHeight(5);
			holder.badge.setBadgePosition(2);
			holder.badge.setBadgeMargin(0, 0);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Channel channel = (Channel) host.items.get(position);
		// Type 0 always gives the man icon whatever the status; otherwise status 0 gives the
		// man_ex icon and any other status the woman_ex icon.
		if (channel.type == 0) {
			holder.picture.setImageResource(R.drawable.z_ic_list_man);
		} else if (channel.status == 0) {
			holder.picture.setImageResource(R.drawable.z_ic_list_man_ex);
		} else {
			holder.picture.setImageResource(R.drawable.z_ic_list_woman_ex);
		}
		// Both branches are needed because a recycled row may still show the previous channel's
		// badge.
		if (channel.readFlag > 0) {
			holder.badge.show();
		} else {
			holder.badge.hide();
		}
		holder.nameView.setText(channel.name);
		return convertView;
	}
	
}
