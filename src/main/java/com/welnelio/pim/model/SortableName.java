/*
 * Name entry carrying pinyin, an upper-case form, rank and prefix numbers, and a selection flag.
 * Setting the name or the upper-case text rebuilds sortKey, so sortKey always comes from the
 * current pair and is never set directly. Equality and hashing use only name and pinyin.
 */
package com.welnelio.pim.model;

public class SortableName {
	/**
	 * index starts at -1 and selected at false; both are public fields with no accessors.
	 */
	public int index = -1;
	public boolean selected = false;
	private int mode = 2;
	private String name = "";
	private String pinyin = "";
	private String nameUpper = "";
	private int sortRank = 0;
	private int prefixLength = 0;
	private String sortKey = "";

	// interleaves the upper-case text with the name character by character
	private void buildSortKey() {
		StringBuilder builder = new StringBuilder();
		// When lengths differ the key is empty; e.g. name "Li" with nameUpper "LI" gives "LLII",
		// but name "Lee" with "LI" gives "".
		if (this.nameUpper.length() == this.name.length()) {
			for (int i = 0; i < this.nameUpper.length(); i++) {
				if (this.nameUpper.length() >= i + 1) {
					builder.append(this.nameUpper.charAt(i));
				}

				if (this.name.length() >= i + 1) {
					builder.append(this.name.charAt(i));
				}
			}

			// Upper-casing the whole result also folds the name's own letters, so name "li" with
			// nameUpper "LI" gives the same "LLII".
			this.sortKey = builder.toString().toUpperCase();
		} else {
			this.sortKey = "";
		}
	}

	public int getMode() {
		return this.mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setName(String name) {
		this.name = name;
		buildSortKey();
	}

	public String getName() {
		return this.name;
	}

	public void setSortRank(int input) {
		this.sortRank = input;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public String getPinyin() {
		return this.pinyin;
	}

	public void setPrefixLength(int length) {
		this.prefixLength = length;
	}

	public void setNameUpper(String nameUpper) {
		// Upper-cased on the way in; a null argument throws here before buildSortKey runs.
		this.nameUpper = nameUpper.toUpperCase();
		buildSortKey();
	}

	public String getNameUpper() {
		return this.nameUpper;
	}

	public int getSortRank() {
		return this.sortRank;
	}

	public boolean equals(Object obj) {
		boolean same = false;
		if ((obj instanceof SortableName)) {
			SortableName temp = (SortableName) obj;
			if ((this.name.equals(temp.getName()))
					&& (this.pinyin.equals(temp.getPinyin())))
				same = true;
		}
		return same;
	}

	public int getPrefixLength() {
		return this.prefixLength;
	}

	public String getSortKey() {
		return this.sortKey;
	}

	public int hashCode() {
		// Sum of the two field hashes, matching equals, which compares the same two fields.
		return this.pinyin.hashCode() + this.name.hashCode();
	}
}
