package com.welnelio.pim.search;

import com.welnelio.pim.model.SortableName;

import java.util.Comparator;
import java.util.Locale;

/**
 * Orders entries by score, highest first, then by display name.
 */
class ResultComparator implements Comparator {

	final T9Search owner;
	
	ResultComparator(T9Search owner) {
		this.owner = owner;
	}

	/**
	 * Compares two search objects: whichever has a higher prefix length comes
	 * first in the result set; entries with an equal prefix length are sorted
	 * by the name string, ignoring case
	 * 
	 * @param o1
	 *            name entry
	 * @param o2
	 *            name entry
	 * @return a negative value if o1 comes before o2, a positive value if it
	 *         comes after
	 */
	public int compareEntries(SortableName o1, SortableName o2) {
		int searchResult;
		if (o1.getPrefixLength() != o2.getPrefixLength()) {
			// Returns only 1 or -1 when scores differ.
			searchResult = o2.getPrefixLength() > o1.getPrefixLength() ? 1 : -1;
		} else {
			int nameDistance;
			// Ties are broken case-insensitively with the default locale.
			nameDistance = o1.getName().toUpperCase(Locale.getDefault()).compareTo(
					o2.getName().toUpperCase(Locale.getDefault()));
			searchResult = nameDistance;
		}
		return searchResult;
	}

	@Override
	public int compare(Object o1, Object o2) {
		return this.compareEntries((SortableName) o1, (SortableName) o2);
	}
}
