/*
 * Holds one contact as vCard-style parts: sync fields (contacts id, server id, timestamp,
 * operation), a name and a full name, and lists for nicknames, phones, emails, addresses, IMs,
 * organizations, notes and URLs. The list fields are raw, start null and hold whatever element
 * type the caller stores. toString always prints the string fields and prints each list only when
 * it is non-null, using the list's own toString. createEntry builds a VCardEntry tied back to this
 * contact.
 */
package com.welnelio.pim.model;

import java.util.List;

public class VCardContact {
  /**
   * contactsId, serverId, timeStamp and operation have setters but are read only by toString.
   */
  private String contactsId = "";
  private String serverId = "";
  private String timeStamp = "";
  private String operation = "";
  private String name = "";
  private String fullName = "";
  /**
   * null means never set, which toString treats differently from an empty list: null is skipped,
   * an empty list prints as [].
   */
  private List nickNames;
  private List tels;
  private List emails;
  private List addresses;
  private List ims;
  private List orgs;
  private List notes;
  private List urls;

  /**
   * Each call returns a new entry whose owner is this contact; its key and value start null.
   */
  public VCardEntry createEntry() {
    return new VCardEntry(this);
  }

  public void setServerId(String serverId) {
    this.serverId = serverId;
  }

  public void setNickNames(List nickNames) {
    this.nickNames = nickNames;
  }

  /**
   * Returned as stored, unlike getFullName, which trims.
   */
  public String getName() {
    return this.name;
  }

  public void setTimeStamp(String timeStamp) {
    this.timeStamp = timeStamp;
  }

  public void setTels(List tels) {
    this.tels = tels;
  }

  /**
   * Trims on read only, so surrounding spaces stay stored and still appear in toString's fn line;
   * e.g. " Ann " is returned as "Ann".
   */
  public String getFullName() {
    return this.fullName.trim();
  }

  public void setOperation(String operation) {
    this.operation = operation;
  }

  public void setAddresses(List addresses) {
    this.addresses = addresses;
  }

  public List getNickNames() {
    return this.nickNames;
  }

  public void setContactsId(String contactsId) {
    this.contactsId = contactsId;
  }

  public void setEmails(List emails) {
    this.emails = emails;
  }

  public List getTels() {
    return this.tels;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setIms(List ims) {
    this.ims = ims;
  }

  public List getAddresses() {
    return this.addresses;
  }

  public void setFullName(String fullName) {
    this.fullName = fullName;
  }

  public void setOrgs(List orgs) {
    this.orgs = orgs;
  }

  public List getEmails() {
    return this.emails;
  }

  public void setNotes(List notes) {
    this.notes = notes;
  }

  public List getIms() {
    return this.ims;
  }

  public void setUrls(List urls) {
    this.urls = urls;
  }

  public List getOrgs() {
    return this.orgs;
  }

  public List getNotes() {
    return this.notes;
  }

  public List getUrls() {
    return this.urls;
  }

  /**
   * Prints one label:value per line; some labels differ from the field names (n, fn, adrs, xIms).
   * Lists follow in the order nicknames, tels, addresses, emails, ims, orgs, notes, urls.
   */
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("contactsId:");
    builder.append(this.contactsId);
    builder.append("\n");
    builder.append("serverId:");
    builder.append(this.serverId);
    builder.append("\n");
    builder.append("timeStamp:");
    builder.append(this.timeStamp);
    builder.append("\n");
    builder.append("operation:");
    builder.append(this.operation);
    builder.append("\n");
    builder.append("n:");
    builder.append(this.name);
    builder.append("\n");
    builder.append("fn:");
    builder.append(this.fullName);
    builder.append("\n");
    // Skipping a null list avoids a NullPointerException from calling toString on it; an empty
    // list still prints, as nickNames:[].
    if (this.nickNames != null) {
      builder.append("nickNames:");
      builder.append(this.nickNames.toString());
      builder.append("\n");
    }
    if (this.tels != null) {
      builder.append("tels:");
      builder.append(this.tels.toString());
      builder.append("\n");
    }
    if (this.addresses != null) {
      builder.append("adrs:");
      builder.append(this.addresses.toString());
      builder.append("\n");
    }
    if (this.emails != null) {
      builder.append("emails:");
      builder.append(this.emails.toString());
      builder.append("\n");
    }
    if (this.ims != null) {
      builder.append("xIms:");
      builder.append(this.ims.toString());
      builder.append("\n");
    }
    if (this.orgs != null) {
      builder.append("orgs:");
      builder.append(this.orgs.toString());
      builder.append("\n");
    }
    if (this.notes != null) {
      builder.append("notes:");
      builder.append(this.notes.toString());
      builder.append("\n");
    }

    if (this.urls != null) {
      builder.append("urls:");
      builder.append(this.urls.toString());
      builder.append("\n");
    }
    return builder.toString();
  }
}
