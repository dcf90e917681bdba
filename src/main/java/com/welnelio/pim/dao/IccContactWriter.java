package com.welnelio.pim.dao;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import com.welnelio.database.DatabaseManager;
import com.welnelio.pim.model.VCardContact;
import com.welnelio.pim.model.VCardEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机(SIM卡)联系人读写: 把一个联系人读成VCardContact, 把VCardContact存为新联系人, 删除联系人。
 * 电话、地址、邮件的VCardEntry以类型编号(十进制字符串)为key, 内容为value。
 */
public class IccContactWriter {
	private ContentResolver resolver;
	private ContactDao contactDao;

	public IccContactWriter(ContentResolver resolver, DatabaseManager db) {
		this.resolver = resolver;
		this.contactDao = new ContactDao(db);
	}

	/**
	 * 读取联系人
	 * 
	 * @param contactId 联系人ID
	 * @return 联系人名片
	 */
	public VCardContact load(String contactId) {
		VCardContact card = new VCardContact();
		card.setContactsId(contactId);
		List tels = new ArrayList();
		List emails = new ArrayList();
		List addresses = new ArrayList();
		List nickNames = new ArrayList();
		List ims = new ArrayList();
		List orgs = new ArrayList();
		List notes = new ArrayList();
		List urls = new ArrayList();
		Cursor cursor = null;
		try {
			cursor = resolver.query(Data.CONTENT_URI, new String[] { Data.MIMETYPE, Data.DATA1, Data.DATA2 },
					Data.CONTACT_ID + " = ?", new String[] { contactId }, null);
			while (cursor != null && cursor.moveToNext()) {
				String mime = cursor.getString(0);
				String value = cursor.getString(1);
				if (value == null || value.equals("")) {
					continue;
				}
				if (StructuredName.CONTENT_ITEM_TYPE.equals(mime)) {
					card.setFullName(value);
					card.setName(value);
				} else if (Phone.CONTENT_ITEM_TYPE.equals(mime)) {
					tels.add(entry(card, cursor.getString(2), value));
				} else if (Email.CONTENT_ITEM_TYPE.equals(mime)) {
					emails.add(entry(card, cursor.getString(2), value));
				} else if (StructuredPostal.CONTENT_ITEM_TYPE.equals(mime)) {
					addresses.add(entry(card, cursor.getString(2), value));
				} else if (Nickname.CONTENT_ITEM_TYPE.equals(mime)) {
					nickNames.add(value);
				} else if (Im.CONTENT_ITEM_TYPE.equals(mime)) {
					ims.add(value);
				} else if (Organization.CONTENT_ITEM_TYPE.equals(mime)) {
					orgs.add(value);
				} else if (Note.CONTENT_ITEM_TYPE.equals(mime)) {
					notes.add(value);
				} else if (Website.CONTENT_ITEM_TYPE.equals(mime)) {
					urls.add(value);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		card.setTels(tels);
		card.setEmails(emails);
		card.setAddresses(addresses);
		card.setNickNames(nickNames);
		card.setIms(ims);
		card.setOrgs(orgs);
		card.setNotes(notes);
		card.setUrls(urls);
		return card;
	}

	private VCardEntry entry(VCardContact card, String type, String value) {
		VCardEntry entry = card.createEntry();
		entry.setKey(type == null ? "0" : type);
		entry.setValue(value);
		return entry;
	}

	/**
	 * 保存名片为新联系人
	 */
	public long save(VCardContact card) {
		return saveContact(card);
	}

	/**
	 * 保存名片为新联系人
	 * 
	 * @return 新联系人ID, 失败返回-1
	 */
	public long saveContact(VCardContact card) {
		try {
			Uri rawUri = resolver.insert(RawContacts.CONTENT_URI, new ContentValues());
			long rawId = ContentUris.parseId(rawUri);
			insertData(rawId, StructuredName.CONTENT_ITEM_TYPE, card.getFullName(), null);
			insertEntries(rawId, Phone.CONTENT_ITEM_TYPE, card.getTels());
			insertEntries(rawId, Email.CONTENT_ITEM_TYPE, card.getEmails());
			insertEntries(rawId, StructuredPostal.CONTENT_ITEM_TYPE, card.getAddresses());
			insertStrings(rawId, Nickname.CONTENT_ITEM_TYPE, card.getNickNames());
			insertStrings(rawId, Im.CONTENT_ITEM_TYPE, card.getIms());
			insertStrings(rawId, Organization.CONTENT_ITEM_TYPE, card.getOrgs());
			insertStrings(rawId, Note.CONTENT_ITEM_TYPE, card.getNotes());
			insertStrings(rawId, Website.CONTENT_ITEM_TYPE, card.getUrls());
			Cursor cursor = resolver.query(ContentUris.withAppendedId(RawContacts.CONTENT_URI, rawId),
					new String[] { RawContacts.CONTACT_ID }, null, null, null);
			long contactId = rawId;
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					contactId = cursor.getLong(0);
				}
				cursor.close();
			}
			return contactId;
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}

	private void insertEntries(long rawId, String mime, List entries) {
		if (entries == null) {
			return;
		}
		for (Object o : entries) {
			VCardEntry entry = (VCardEntry) o;
			insertData(rawId, mime, entry.getValue(), entry.getKey());
		}
	}

	private void insertStrings(long rawId, String mime, List values) {
		if (values == null) {
			return;
		}
		for (Object o : values) {
			insertData(rawId, mime, (String) o, null);
		}
	}

	private void insertData(long rawId, String mime, String value, String type) {
		ContentValues values = new ContentValues();
		values.put(Data.RAW_CONTACT_ID, rawId);
		values.put(Data.MIMETYPE, mime);
		values.put(Data.DATA1, value);
		if (type != null) {
			values.put(Data.DATA2, type);
		}
		resolver.insert(Data.CONTENT_URI, values);
	}

	/**
	 * 删除手机联系人
	 * 
	 * @return 删除成功
	 */
	public boolean deleteContact(String contactId) {
		try {
			return resolver.delete(ContentUris.withAppendedId(Contacts.CONTENT_URI,
					Long.parseLong(contactId)), null, null) > 0;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 删除本地(T_Pim_Contacts)中该联系人的记录
	 */
	public void clearRecord(String contactId) {
		contactDao.deleteById(contactId);
	}
}
