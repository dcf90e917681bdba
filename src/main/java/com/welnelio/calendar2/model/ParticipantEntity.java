/*
 * Carries one participant between Android components as a Parcelable. The Parcel constructor and
 * writeToParcel move the same eleven fields in the same order. equals and hashCode use only the
 * phone number and the posting platform Id, so in a set, two objects that differ in name, read
 * state or anything else still count as one.
 */
package com.welnelio.calendar2.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 参与者：T_Participant2 的一行（安排平台Id、回执平台Id、手机号码、姓名、拼音、职务、身份标志、身份、已读、删除标志、性别）。
 * 同一安排中以手机号码区分参与者。
 */
public class ParticipantEntity implements Parcelable {
	/**
	 * Android uses this creator to rebuild objects that writeToParcel wrote. Because it is
	 * declared as a raw type, its results come back as Object and must be cast.
	 */
	public static final Parcelable.Creator CREATOR = new ParticipantEntityCreator();

	/**
	 * The string fields start empty rather than null, so an object made with the no-argument
	 * constructor writes no null strings unless a setter passes one in.
	 */
	private String postingPlatformId = "";
	private String receiptPlatformId = "";
	private String phoneNumber = "";
	private String name = "";
	private String pinyin = "";
	private String position = "";
	private int identityFlag;
	private String identity = "";
	private int read;
	private int deleteFlag;
	private int sex;

	public ParticipantEntity() {
	}

	/**
	 * Reads seven strings and four ints in exactly the order writeToParcel writes them. Adding or
	 * moving a field means changing both methods the same way; otherwise every later field is read
	 * from the wrong slot.
	 */
	public ParticipantEntity(Parcel in) {
		postingPlatformId = in.readString();
		receiptPlatformId = in.readString();
		phoneNumber = in.readString();
		name = in.readString();
		pinyin = in.readString();
		position = in.readString();
		identityFlag = in.readInt();
		identity = in.readString();
		read = in.readInt();
		deleteFlag = in.readInt();
		sex = in.readInt();
	}

	public void writeToParcel(Parcel out, int flags) {
		out.writeString(postingPlatformId);
		out.writeString(receiptPlatformId);
		out.writeString(phoneNumber);
		out.writeString(name);
		out.writeString(pinyin);
		out.writeString(position);
		out.writeInt(identityFlag);
		out.writeString(identity);
		out.writeInt(read);
		out.writeInt(deleteFlag);
		out.writeInt(sex);
	}

	public int describeContents() {
		return 0;
	}

	public boolean equals(Object o) {
		if (!(o instanceof ParticipantEntity)) {
			return false;
		}
		ParticipantEntity other = (ParticipantEntity) o;
		// String.valueOf turns a null field into the text "null", so a null phone number or
		// posting Id compares without throwing.
		return String.valueOf(phoneNumber).equals(String.valueOf(other.phoneNumber))
				&& String.valueOf(postingPlatformId).equals(String.valueOf(other.postingPlatformId));
	}

	public int hashCode() {
		// Uses the same two values as equals, so equal participants always hash alike: 31 times
		// the phone number's hash, plus the posting Id's hash.
		return String.valueOf(phoneNumber).hashCode() * 31 + String.valueOf(postingPlatformId).hashCode();
	}

	public String getPostingPlatformId() {
		return postingPlatformId;
	}

	public void setPostingPlatformId(String postingPlatformId) {
		this.postingPlatformId = postingPlatformId;
	}

	public String getReceiptPlatformId() {
		return receiptPlatformId;
	}

	public void setReceiptPlatformId(String receiptPlatformId) {
		this.receiptPlatformId = receiptPlatformId;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public int getIdentityFlag() {
		return identityFlag;
	}

	public void setIdentityFlag(int identityFlag) {
		this.identityFlag = identityFlag;
	}

	public String getIdentity() {
		return identity;
	}

	public void setIdentity(String identity) {
		this.identity = identity;
	}

	public int getRead() {
		return read;
	}

	public void setRead(int read) {
		this.read = read;
	}

	public int getDeleteFlag() {
		return deleteFlag;
	}

	public void setDeleteFlag(int deleteFlag) {
		this.deleteFlag = deleteFlag;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}
}
