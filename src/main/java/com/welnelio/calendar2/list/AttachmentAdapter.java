/*
 * Feeds a list view with one row per attachment entry. Each row shows the entry's getPhone() text
 * as its name, plus either a download button or an open button. The choice depends on whether a
 * file with that name already exists in the "download" directory under the storage root. Rows are
 * inflated once and then reused: an AttachmentViewHolder stored as the view's tag keeps their
 * child views. Every list element must be a ContactInfo, because the adapter casts each one it
 * reads.
 */
package com.welnelio.calendar2.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welnelio.calendar2.model.ContactInfo;
import com.welnelio.exchange2.R;
import com.welnelio.util.FileDownloader;
import com.welnelio.util.SdCardFiles;

import java.io.File;
import java.util.List;

/**
 * 附件列表Item
 *
 */
public class AttachmentAdapter extends BaseAdapter {

	public Context context;

	/**
	 * Untyped list; getAttachment and getView cast each element to ContactInfo, so any other
	 * element type throws ClassCastException when its row is shown.
	 */
	public List attachments;
	public FileDownloader fileStore=new FileDownloader();
	public SdCardFiles sdCard=new SdCardFiles();

	public AttachmentAdapter(Context context, List attachments) {
		super();
		this.context = context;
		this.attachments = attachments;

	}

	public ContactInfo getAttachment(int position) {
		return (ContactInfo) attachments.get(position);
	}

	@Override
	public int getCount() {
		return attachments.size();
	}

	@Override
	public Object getItem(int position) {
		return getAttachment(position);
	}

	@Override
	public long getItemId(int id) {
		// The row id is simply the position.
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		AttachmentViewHolder holder;
		LayoutInflater inflater = LayoutInflater.from(context);

		// A new row is inflated and its holder built only when the list has no recycled view to
		// offer; otherwise the holder comes back from the tag, avoiding repeated findViewById
		// calls.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.calendar_schedule_attachement_list_item, null);

			holder = new AttachmentViewHolder(this);

			holder.nameView = (TextView) convertView
					.findViewById(R.id.calendar_schedule_attachement_list_item_name);
			holder.downButton = (ImageButton) convertView
					.findViewById(R.id.calendar_schedule_attachement_list_item_down);
			holder.openButton = (ImageButton) convertView
					.findViewById(R.id.calendar_schedule_attachement_list_item_open);

			convertView.setTag(holder);

		} else {
			holder = (AttachmentViewHolder) convertView.getTag();

		}

		ContactInfo info = (ContactInfo) attachments.get(position);
		// A null entry leaves the recycled row's earlier text and button state as they were.
		if (info != null) {
			holder.nameView.setText(info.getPhone());
			
			// getRootPath ends in "/", so a root of "/sdcard/" and name "a.doc" give
			// "/sdcard/download" and then "/sdcard/download/a.doc".
			String downloadDirPath = sdCard.getRootPath() + "download";
			String downloadFilePath =  new File(downloadDirPath) + "/" + info.getPhone();
			
			// Exactly one of the two buttons is visible; both are set on every bind because a
			// recycled row keeps its previous visibility.
			if(fileStore.fileExists(downloadFilePath)){
				holder.downButton.setVisibility(View.GONE);
				holder.openButton.setVisibility(View.VISIBLE);
			}else{
				holder.downButton.setVisibility(View.VISIBLE);
				holder.openButton.setVisibility(View.GONE);
			}
			// Keeps the row's current position on the holder, since a recycled row may now stand
			// for a different entry.
			holder.position = position;
		}

		return convertView;

	}

}
