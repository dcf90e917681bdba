/*
 * Keeps the local contact store and the call-log names in step with the device's raw contacts. It
 * holds a cursor of non-deleted raw contacts (contact id and version, ordered by contact id) taken
 * at the last check. On each change it queries again, and compareCursors finds one added, updated
 * or deleted contact id. That contact is then inserted, updated or removed, and CallLogDao updates
 * the names with mode 0, 1 or 2. The old cursor is always closed and replaced by the new one.
 */
package com.welnelio.observer;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.provider.ContactsContract.RawContacts;

import com.welnelio.base.LogUtil;
import com.welnelio.database.DatabaseManager;
import com.welnelio.pim.dao.CallLogDao;
import com.welnelio.pim.dao.ContactDao;
import com.welnelio.pim.dao.ContactQueryHelper;
import com.welnelio.pim.model.ContactItem;

public class ContactsObserver extends ContentObserver {

	private ContactQueryHelper contactReader;
	private CallLogDao journal;
	private ContactDao contactStore;
	private Context context;
	/**
	 * Set as a side result by compareCursors and read by onChange right after it; -1 means no
	 * change was found.
	 */
	private long changedId = -1;
	private Cursor lastCursor;
	private ContentResolver resolver;

	public ContactsObserver(Handler handler, Context context,
			DatabaseManager database) {
		super(handler);
		this.context = context;
		this.resolver = this.context.getContentResolver();
		this.contactReader = new ContactQueryHelper(resolver);
		this.contactStore = new ContactDao(database);
		this.journal = new CallLogDao(database);
		lastCursor = queryRawContacts();
	}

	/**
	 * Returns 0 for no change or a null cursor, 1 for an addition, 2 for a version bump and 3 for
	 * a deletion, and sets changedId. Both cursors must come from queryRawContacts, because column
	 * 0 is the id and column 1 is the version. Only one change is found per call.
	 */
	public int compareCursors(Cursor before, Cursor after) {
		int iType = 0;
		changedId = -1;// 每次判断时，将changedId又清除
		if (before == null || after == null)
			return iType;

		before.moveToPosition(-1);
		after.moveToPosition(-1);
		int cbCount = before.getCount();
		int caCount = after.getCount();
		if (cbCount < caCount) {
			//添加联系人
			iType = 1;
			// The rows are sorted by contact id, so the last row of the new cursor is taken to be
			// the added contact.
			after.moveToLast();
			changedId = after.getLong(0);
		} else if (cbCount == caCount) {
			for (int j = 0; j < caCount; j++) {
				before.moveToNext();
				after.moveToNext();

				long afterId = after.getLong(0);
				int afterverson = after.getInt(1);
				// The first row whose version has risen marks the update. If every version is
				// equal, the type stays 0 and changedId stays -1.
				if (before.getInt(1) < afterverson) {
					iType = 2;
					changedId = afterId;
					break;
				}
			}
		} else {//cbCount>caCount
			//删除联系人
			iType = 3;
			for (int i = 0; i < caCount; i++) {
				before.moveToNext();
				after.moveToNext();

				long beforeId = before.getLong(0);
				long afterid = after.getLong(0);
				// Rows are compared in step; for example, before [1,2,3] and after [1,3] differ at
				// position 1, so 2 is the deleted id.
				if (beforeId != afterid) {
					changedId = beforeId;
					break;
				}
			}
			// If no position differs, the removed row was the last one in the old cursor.
			if (changedId == -1) {
				before.moveToLast();
				changedId = before.getLong(0);
			}

		}
		return iType;
	}

	/**
	 * 查询联系人
	 */
	public Cursor queryRawContacts() {

		// Filtering DELETED=0 and sorting by CONTACT_ID gives the stable order that compareCursors
		// relies on.
		return resolver.query(RawContacts.CONTENT_URI, new String[] {
				RawContacts.CONTACT_ID, RawContacts.VERSION }, RawContacts.DELETED
				+ "=0", null, RawContacts.CONTACT_ID);
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		Cursor currentCursor = queryRawContacts();

		try {
			int iType = compareCursors(lastCursor, currentCursor);
			// Returning from here still runs the finally block, so the new cursor becomes the
			// baseline even when nothing changed.
			if (changedId <= 0)
				return;

			String strChangedId = String.valueOf(changedId);
			switch (iType) {
			case 1:// add
				ContactItem pimPerson = contactReader.getContact(strChangedId);
				contactStore.insert(pimPerson);

				journal.updateContactNames(pimPerson, 0);
				LogUtil.debug(" op add  " + changedId);

				break;
			case 2:// update
				ContactItem storeItem = contactReader.getContact(strChangedId);
				if (storeItem != null) {
					String serverId = contactStore.getServerId(strChangedId);
					// The server id already stored for the contact is copied into the note, so the
					// update does not lose it.
					storeItem.setNote(serverId);
					contactStore.update(storeItem);
					journal.updateContactNames(storeItem, 1);
				}

				LogUtil.debug(" op update " + changedId);
				break;
			case 3:// delete
				// The stored contact is read before the row is deleted, so the journal still gets
				// its names.
				ContactItem delContact = contactStore.findContact(strChangedId);
				journal.updateContactNames(delContact, 2);
				contactStore.deleteById(strChangedId);

				LogUtil.debug(" op delete " + changedId);

				break;

			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on every path, including exceptions, so each change moves the baseline forward
			// once and closes the old cursor.
			if (lastCursor != null)
				lastCursor.close();
			lastCursor = currentCursor;
		}

	}
}
