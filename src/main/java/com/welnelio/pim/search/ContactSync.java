/*
 * Reconciles the app's local contact database with device contacts: it mirrors contacts that have
 * phone numbers, merges groups of SIM contact records into one record, and recomputes pinyin sort
 * keys. The constructor builds a ContactDao and a PimLogDao over the database and a
 * ContactQueryHelper over the ContentResolver, and the methods reuse them. The two sync methods
 * catch any Exception, print it and return false, so changes made before the failure stay in
 * place.
 */
package com.welnelio.pim.search;

import android.content.ContentResolver;

import com.welnelio.database.DatabaseManager;
import com.welnelio.pim.dao.ContactDao;
import com.welnelio.pim.dao.ContactQueryHelper;
import com.welnelio.pim.dao.IccContactWriter;
import com.welnelio.pim.dao.PimLogDao;
import com.welnelio.pim.model.ContactItem;
import com.welnelio.pim.model.VCardContact;
import com.welnelio.pim.model.VCardEntry;
import com.welnelio.base.LogUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ContactSync {
	private ContentResolver resolver;
	private DatabaseManager database;
	private ContactDao contactStore;
	private ContactQueryHelper phoneStore;
	private PimLogDao contactOps;

	/**
	 * 联系人同步服务
	 * 
	 * @param resolver
	 *            数据解析器
	 * @param database
	 *            数据库对象
	 */
	public ContactSync(ContentResolver resolver, DatabaseManager database) {
		this.resolver = resolver;
		this.database = database;

		contactStore = new ContactDao(this.database);
		phoneStore = new ContactQueryHelper(this.resolver);
		contactOps = new PimLogDao(this.database);
	}

	/**
	 * 合并字符串列表
	 * 
	 * @param collectionA
	 *            字符串列表A
	 * @param collectionB
	 *            字符串列表B
	 * @return 合并后的字符串列表
	 */
	public List mergeStrings(List collectionA, List collectionB) {
		// Concatenates A then B, treating null as empty, then keeps only the first occurrence of
		// each string by equals, preserving order; e.g. [a, b] and [b, c] give [a, b, c].
		List list = new ArrayList();
		if (collectionA != null)
			list.addAll(collectionA);
		if (collectionB != null)
			list.addAll(collectionB);

		List mergedList = new ArrayList();
		Iterator iterator = list.iterator();
		while (iterator.hasNext()) {
			String str = (String) iterator.next();
			if (!mergedList.contains(str))
				mergedList.add(str);
		}
		return mergedList;
	}

	/**
	 * 刷新拼音
	 */
	public void refreshPinyin() {
		// Each stored name is keyed by contact id, and its spaced pinyin, e.g. zhang san, becomes
		// that contact's sort key. A null map updates nothing.
		Map map = contactStore.getIdNameMap();
		PinyinConverter converter = PinyinConverter.getInstance();
		if (map != null) {
			Set set = map.keySet();
			Iterator iterator = set.iterator();
			while (iterator.hasNext()) {
				String key = (String) iterator.next();
				String name = (String) map.get(key);
				String pinyin = converter.toPinyinSpaced(name);
				contactStore.updateSortKey(key, pinyin);
			}
		}
	}

	/**
	 * 同步SIM卡联系人
	 * 
	 * @param idGroups
	 *            联系人组
	 * @return 同步成功
	 */
	public boolean syncIccContacts(Map idGroups) {
		try {
			IccContactWriter iccStore = new IccContactWriter(this.resolver,
					this.database);
			Set set = idGroups.keySet();
			Iterator iterator = set.iterator();
			while (iterator.hasNext()) {
				String key = (String) iterator.next();
				String value = (String) idGroups.get(key);
				if (value != null && !value.equals("")) {
					// Each value is a comma-separated id list whose first id is the record the
					// others merge into; e.g. 7,9,12 loads 7, then for 9 and 12 either merges
					// nicknames, phones, addresses, emails, IMs, orgs, notes and URLs into it, if
					// the phone still has that contact, or deletes the id from the local store.
					String[] ids = value.split(",");
					String id = ids[0];
					if (id != null && !id.equals("")) {
						VCardContact vCard = iccStore.load(ids[0]);

						for (int i = 1; i < ids.length; i++) {
							id = ids[i];
							if (id != null && !id.equals("")) {
								if (!this.phoneStore.contactExists(id)) {
									contactStore.deleteById(id);
								} else {
									VCardContact tempCard = iccStore.load(id);
									vCard.setNickNames(mergeStrings(vCard
											.getNickNames(),
											tempCard.getNickNames()));
									vCard.setTels(mergeContacts(vCard.getTels(),
											tempCard.getTels()));
									vCard.setAddresses(mergeContacts(vCard
											.getAddresses(), tempCard
											.getAddresses()));
									vCard.setEmails(mergeContacts(vCard
											.getEmails(), tempCard.getEmails()));
									vCard.setIms(mergeStrings(vCard.getIms(),
											tempCard.getIms()));
									vCard.setOrgs(mergeStrings(vCard.getOrgs(),
											tempCard.getOrgs()));
									vCard.setNotes(mergeStrings(vCard.getNotes(),
											tempCard.getNotes()));
									vCard.setUrls(mergeStrings(vCard.getUrls(),
											tempCard.getUrls()));
								}
							}
						}

						// After the merged card is saved, every id in the group, the first one
						// included, is deleted through the SIM writer and has its record cleared.
						iccStore.save(vCard);
						String sourceId = "";
						for (int i = 0; i < ids.length; i++) {
							sourceId = ids[i];
							if (sourceId != null && !sourceId.equals("")) {
								boolean success = iccStore
										.deleteContact(sourceId);
								iccStore.clearRecord(sourceId);
								LogUtil
										.debug("deleteIccContact : "
												+ success);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * 同步手机通讯录
	 * 
	 * @param fullSync
	 *            when true, each change is also recorded in the PIM log
	 * @return 同步成功
	 */
	public boolean syncPhoneContacts(boolean fullSync) {
		try {
			List phoneContacts = phoneStore.loadContactsWithPhone();
			List localContacts = contactStore.queryContacts("pcContactsId");
			
			Iterator iterator = localContacts.iterator();
			while (iterator.hasNext()) {
				ContactItem item = (ContactItem) iterator.next();
				// Membership is decided by ContactItem.equals; local rows missing from the phone
				// list are removed and logged as delete.
				if (!phoneContacts.contains(item)) {
					contactStore.deleteById(item.getName());
					this.contactOps.recordChange(item, "delete",
							fullSync);
				}
			}

			iterator = phoneContacts.iterator();
			while (iterator.hasNext()) {
				ContactItem item = (ContactItem) iterator.next();
				// localContacts is still the list read before the deletions, so only phone
				// contacts absent from that original local list are inserted and logged as insert.
				if (!localContacts.contains(item)) {
					this.contactStore.insert(item);
					this.contactOps.recordChange(item, "insert",
							fullSync);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * 合并联系人信息
	 * 
	 * @param collectionA
	 *            信息列表A
	 * @param collectionB
	 *            信息列表B
	 * @return 合并后的信息列表
	 */
	public List mergeContacts(List collectionA, List collectionB) {
		// Uses the same concatenate-then-dedupe steps as mergeStrings, but equality comes from
		// VCardEntry.equals, so phones, addresses or emails that compare equal collapse to the
		// first one.
		List list = new ArrayList();
		if (collectionA != null)
			list.addAll(collectionA);
		if (collectionB != null)
			list.addAll(collectionB);

		List mergedList = new ArrayList();

		Iterator iterator = list.iterator();
		while (iterator.hasNext()) {
			VCardEntry entry = (VCardEntry) iterator.next();
			if (!mergedList.contains(entry))
				mergedList.add(entry);
		}
		return mergedList;
	}
}
