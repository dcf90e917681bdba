/*
 * Runs incremental keypad searches over SortableName entries gathered from contacts, call logs and
 * Exchange contacts, as selected by the DialList setting. A result is a list of SyncState objects
 * whose state is an index into entries and whose dirty flag marks a keypad match on the name;
 * getEntry maps one back to its entry. search answers from resultCache when it can: it returns a
 * cached prefix directly, filters the parent's cached list for a one-character extension of
 * currentPrefix, and rescans everything for any other prefix. release empties and nulls both
 * collections, so it has to be the last call.
 */
package com.welnelio.pim.search;

import com.welnelio.base.ExchangeApp;
import com.welnelio.database.DatabaseManager;
import com.welnelio.exchange2.dao.ConfigDao;
import com.welnelio.exchange2.dao.ConfigKey;
import com.welnelio.pim.dao.CallLogDao;
import com.welnelio.pim.dao.ContactDao;
import com.welnelio.pim.model.SortableName;
import com.welnelio.pim.model.SyncState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class T9Search {
	/**
	 * Guards entries, resultCache and currentPrefix; the code reads and changes them only while it
	 * holds this lock.
	 */
	private Object syncLock = null;

	/** target collection of names to search for */
	private List entries = null;

	/** cache for previous results */
	private Map resultCache = new HashMap();

	/** prefix for which results are cached */
	private String currentPrefix = "";

	/**
	 * map between key pad input and the characters each key stands for
	 */
	private static final Map KEY_PAD_LETTERS = new HashMap();

	/**
	 * Sorts by score, highest first, then by name ignoring case.
	 */
	private ResultComparator comparator = new ResultComparator(this);

	static {
		// Each key matches itself and its letters. Input characters that are not keys listed here
		// give no keypad match in matchesKeyPad.
		KEY_PAD_LETTERS.put("1", "1");
		KEY_PAD_LETTERS.put("2", "2ABC");
		KEY_PAD_LETTERS.put("3", "3DEF");
		KEY_PAD_LETTERS.put("4", "4GHI");
		KEY_PAD_LETTERS.put("5", "5JKL");
		KEY_PAD_LETTERS.put("6", "6MNO");
		KEY_PAD_LETTERS.put("7", "7PQRS");
		KEY_PAD_LETTERS.put("8", "8TUV");
		KEY_PAD_LETTERS.put("9", "9WXYZ");
		KEY_PAD_LETTERS.put("*", "*");
		KEY_PAD_LETTERS.put("0", "0+");
		KEY_PAD_LETTERS.put("#", "#");
	}

	/**
	 * Creates a new search object. Search results for each character entry are
	 * cached to improve responsiveness.
	 */
	public T9Search() {
		this.syncLock = new Object();
		buildIndex();
	}

	private boolean matchesKeyPad(String numberString, String name) {
		boolean foundAllCharacters = false;
		// Compares the typed keys with the start of the name, one character each; e.g. 52 matches
		// Jack because J is on 5 and A on 2, but not Kim. Empty input, input longer than the name,
		// or a typed character that is not a key gives false.
		if (numberString.length() == 0 || numberString.length() > name.length()) {
			return false;
		}
		for (int i = 0; i < numberString.length(); i++) {
			String digitToMatch = String.valueOf(numberString.charAt(i))
					.toUpperCase(Locale.getDefault());
			String charToMatch = String.valueOf(name.charAt(i)).toUpperCase(
					Locale.getDefault());
			String mappedLetters = (String) KEY_PAD_LETTERS.get(digitToMatch);
			if (mappedLetters == null) {
				return foundAllCharacters;
			}
			int position = mappedLetters.indexOf(charToMatch);
			if (position < 0) {
				return foundAllCharacters;
			}
		}
		foundAllCharacters = true;
		return foundAllCharacters;
	}

	private boolean cacheResults(String prefix, List results) {
		synchronized (this.syncLock) {
			// A result is stored only when prefix is currentPrefix plus one character, which keeps
			// the cached keys a chain of nested prefixes starting at the empty string.
			if (!isExtensionOf(prefix)) {
				return false;
			}
			resultCache.put(prefix, results);
			currentPrefix = prefix;
			return true;
		}
	}

	private List filterCachedPrefix(String prefix) {
		synchronized (this.syncLock) {
			List resultsWithMatchingProperty = new ArrayList();
			// Relies on search having checked isExtensionOf, so the prefix minus its last
			// character is currentPrefix, which is always a cached key.
			String baseFrom = prefix.substring(0, prefix.length() - 1);
			for (SyncState state : (List<SyncState>) resultCache.get(baseFrom)) {
				SortableName entry = (SortableName) entries.get(state.getState());
				int registeredMatchingCharacters = 0;
				boolean matchesPinyin = false;
				boolean matchesName = false;
				// Pinyin matches anywhere in the string, while the name matches only at its start;
				// each match adds floor(prefix length * 10000 / field length), e.g. 2 keys against
				// a 4-letter name add 5000, so shorter fields with the same match rank higher.
				if (entry.getPinyin().indexOf(prefix) >= 0) {
					matchesPinyin = true;
					registeredMatchingCharacters += (int) Math.floor((prefix.length() * 10000f)
							/ entry.getPinyin().length());
				}
				if (this.matchesKeyPad(prefix, entry.getName())) {
					matchesName = true;
					registeredMatchingCharacters += (int) Math.floor((prefix.length() * 10000f)
							/ entry.getName().length());
					entry.selected = true;
				} else
					entry.selected = false;
				if (matchesPinyin || matchesName) {
					entry.setPrefixLength(registeredMatchingCharacters);
					resultsWithMatchingProperty.add(entry);
				}
			}
			Collections.sort(resultsWithMatchingProperty, this.comparator);
			List result = new ArrayList();
			for (int i = 0; i < resultsWithMatchingProperty.size(); i++) {
				SortableName entry = (SortableName) resultsWithMatchingProperty
						.get(i);
				// Only the index and the keypad-match flag are copied out, because prefixLength
				// and selected live on the shared entries and the next search overwrites them.
				SyncState state = new SyncState();
				state.setState(entry.index);
				state.setDirty(entry.selected);
				result.add(state);
			}
			cacheResults(prefix, result);
			return result;
		}
	}

	private void buildIndex() {
		synchronized (syncLock) {
			DatabaseManager db = ExchangeApp.getInstance().getDatabase();
			ConfigDao configDao = new ConfigDao(ExchangeApp.getInstance()
					.getDatabase());
			// DialList holds comma-separated source codes; 1, 2 and 3 switch on contacts, call
			// logs and Exchange contacts, and other codes are ignored.
			String[] values = configDao.getValue(ConfigKey.DialList).split(
					"[,]");

			boolean hasContacts = false;
			boolean hasCallLog = false;
			boolean hasExchangeContact = false;
			for (String s : values) {
				if (s.equals("1")) {// 联系人
					hasContacts = true;
				} else if (s.equals("2")) {// 通话记录
					hasCallLog = true;
				} else if (s.equals("3")) {// Exchange联系人
					hasExchangeContact = true;
				}
			}
			List exchangers = new ArrayList();
			if (hasExchangeContact) {
				com.welnelio.exchange2.dao.ContactDao dao = new com.welnelio.exchange2.dao.ContactDao(
						db);
				exchangers = dao.listAllPhoneEntries();
			}
			List contacts = new ArrayList();
			if (hasContacts) {
				ContactDao dao = new ContactDao(db);
				contacts = dao.getAllPhoneEntries();
			}
			List callLogs = new ArrayList();
			if (hasCallLog) {
				CallLogDao dao = new CallLogDao(db);
				callLogs = dao.getAllContacts();
			}
			// The HashSet removes duplicates across sources by SortableName equality, and its
			// iteration order decides each entry's position.
			Set set = new HashSet();
			set.addAll(exchangers);
			set.addAll(contacts);
			set.addAll(callLogs);
			if (this.entries == null)
				this.entries = new ArrayList();
			this.entries.addAll(set);
			List result = new ArrayList();
			// Each entry's index is its position in the list, which SyncState.state refers to; the
			// empty-prefix cache lists every entry unselected and is the root that every search
			// starts from.
			for (int i = 0; i < entries.size(); i++) {
				((SortableName) this.entries.get(i)).index = i;
				SyncState state = new SyncState();
				state.setState(i);
				state.setDirty(false);
				result.add(state);
			}
			this.resultCache.put("", result);
		}
	}

	private List searchFull(String prefix) {
		synchronized (syncLock) {
			List matchingEntries = new ArrayList();
			// Scores the same way as filterCachedPrefix but over all entries, and does not cache
			// the result.
			for (SyncState state : (List<SyncState>) resultCache.get("")) {
				SortableName entry = (SortableName) entries.get(state.getState());
				int registeredMatchingCharacters = 0;
				boolean matchesPinyin = false;
				boolean matchesName = false;
				if (entry.getPinyin().indexOf(prefix) >= 0) {
					matchesPinyin = true;
					registeredMatchingCharacters += (int) Math.floor((prefix.length() * 10000f)
							/ entry.getPinyin().length());
				}
				if (this.matchesKeyPad(prefix, entry.getName())) {
					matchesName = true;
					registeredMatchingCharacters += (int) Math.floor((prefix.length() * 10000f)
							/ entry.getName().length());
					entry.selected = true;
				} else
					entry.selected = false;
				if (matchesPinyin || matchesName) {
					entry.setPrefixLength(registeredMatchingCharacters);
					matchingEntries.add(entry);
				}
			}
			Collections.sort(matchingEntries, this.comparator);
			List result = new ArrayList();
			for (int i = 0; i < matchingEntries.size(); i++) {
				SortableName entry = (SortableName) matchingEntries.get(i);
				SyncState state = new SyncState();
				state.setState(entry.index);
				state.setDirty(entry.selected);
				result.add(state);
			}
			return result;
		}
	}

	private void clearPrefix() {
		trimCacheTo("");
	}

	private boolean isExtensionOf(String prefix) {
		return prefix.length() - this.currentPrefix.length() == 1
				&& prefix.startsWith(this.currentPrefix);
	}

	private boolean isCached(String prefix) {
		return this.resultCache.keySet().contains(prefix);
	}

	private void trimCacheTo(String prefix) {
		synchronized (this.syncLock) {
			List list = new ArrayList();
			list.addAll(this.resultCache.keySet());
			Iterator iterator = list.iterator();
			while (iterator.hasNext()) {
				String key = (String) iterator.next();
				// Dropping keys by length alone works because the cached keys form a chain, so
				// only the ancestors of prefix remain; e.g. with 5, 52 and 523 cached, trimming to
				// 5 leaves the empty key and 5.
				if (key.length() > prefix.length()) {
					this.resultCache.remove(key);
				}
			}
			this.currentPrefix = prefix;
		}
	}

	public SortableName getEntry(SyncState state) {
		synchronized (syncLock) {
			return (SortableName) entries.get(state.getState());	
		}
	}

	/**
	 * There are three kinds of search prefixes: a) overflow, b) extension
	 * of an already searched string, and c) shortened version of an already
	 * searched string. In case of a) nothing can be re-used, and b) an
	 * extension can be done in-place, while the results for c) can be
	 * retrieved from a cache.
	 * 
	 * @param prefix
	 *            search string
	 * @return search result
	 */
	public List search(String prefix) {
		synchronized (this.syncLock) {
			if (isCached(prefix)) {
				// Trimming makes the returned prefix current, so backspacing from 523 to 52
				// returns the cached list, and the next key extends 52.
				List cached = (List) resultCache.get(prefix);
				trimCacheTo(prefix);
				return cached;
			} else {
				List result;
				if (isExtensionOf(prefix))
					result = filterCachedPrefix(prefix);
				else {
					result = searchFull(prefix);
					// The full-scan result is not cached; resetting to the empty prefix means only
					// a one-character prefix can next extend from the cache.
					clearPrefix();
				}
				return result;
			}
		}
	}

	public void release() {
		synchronized (this.syncLock) {
			if (this.resultCache != null) {
				this.resultCache.clear();
				this.resultCache = null;
			}
			if (this.entries != null) {
				this.entries.clear();
				this.entries = null;
			}
		}
	}
}
