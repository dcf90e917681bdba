/*
 * Contact summary used for sorting and deduplication; compareTo delegates to compareSortKey.
 * Equality needs matching name, sortKey and contactKey. hashCode mixes only sortKey and
 * contactKey, which still gives equal items equal hashes. Every string field defaults to an empty
 * string.
 */
package com.welnelio.pim.model;

public class ContactItem implements Comparable {
  private int id = 0;

  private String name = "";

  private String sortKey = "";

  private String pinyin = "";

  private String contactKey = "";

  private String company = "";

  private String title = "";

  private String nickname = "";

  private String note = "";

  public int getId() {
    return this.id;
  }

  // orders by the first pinyin letter, then by sort key
  public int compareSortKey(ContactItem contact) {
    // Here the local name holds the sort key and sortKey holds the pinyin.
    String name = getSortKey();
    String thatName = contact.getSortKey();
    String sortKey = getPinyin();
    String thatSortKey = contact.getPinyin();
    // An empty pinyin counts as 0, so it sorts before any letter; e.g. pinyin "li" against "Wang"
    // gives 'L'(76) - 'W'(87) = -11.
    int firstLetterCount = (sortKey.equals("")) ? 0
        : Character.toUpperCase(sortKey.charAt(0));
    firstLetterCount -= ((thatSortKey.equals("")) ? 0 : Character
        .toUpperCase(thatSortKey.charAt(0)));
    // Computed every time but used only on a first-letter tie; e.g. "zhang" and "Zhou" both start
    // with Z, so String.compareTo on their sort keys decides.
    int nameCount = name.compareTo(thatName);

    if (firstLetterCount == 0)
      return nameCount;
    return firstLetterCount;
  }

  public void setId(int id) {
    this.id = id;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getName() {
    return this.name;
  }

  public void setSortKey(String sortKey) {
    this.sortKey = sortKey;
  }

  public String getSortKey() {
    return this.sortKey;
  }

  public void setPinyin(String pinyin) {
    this.pinyin = pinyin;
  }

  public String getPinyin() {
    return this.pinyin;
  }

  public void setContactKey(String contactKey) {
    this.contactKey = contactKey;
  }

  public String getContactKey() {
    return this.contactKey;
  }

  public void setCompany(String company) {
    this.company = company;
  }

  public String getCompany() {
    return this.company;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getTitle() {
    return this.title;
  }

  public void setNickname(String nickname) {
    this.nickname = nickname;
  }

  public String getNickname() {
    return this.nickname;
  }

  public void setNote(String note) {
    this.note = note;
  }

  public String getNote() {
    return this.note;
  }

  /**
   * Casts the argument, so comparing with a non-ContactItem throws ClassCastException.
   */
  public int compareTo(Object obj) {
    ContactItem contact = (ContactItem) obj;
    return compareSortKey(contact);
  }

  /**
   * id, pinyin, company, title, nickname and note are ignored, so items that differ only in those
   * are equal.
   */
  public boolean equals(Object obj) {
    boolean isEqual = false;
    if ((obj == null) || (!(obj instanceof ContactItem)))
      return isEqual;
    ContactItem that = (ContactItem) obj;

    if ((that.getName().equals(getName()))
        && (that.getSortKey().equals(getSortKey()))
        && (that.getContactKey().equals(getContactKey())))
      isEqual = true;
    return isEqual;
  }

  /**
   * 629 is 17 * 37; name is left out, which still keeps equal objects' hashes equal because equals
   * also requires matching sortKey and contactKey.
   */
  public int hashCode() {
    return ((629 + getSortKey().hashCode()) * 37 + getContactKey().hashCode());
  }
}
