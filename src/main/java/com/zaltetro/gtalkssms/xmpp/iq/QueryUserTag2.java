/*
 * Holds the profile tags of one user, parsed from an IQ, and carries them between components as a
 * Parcelable. writeToParcel and the Parcel constructor write and read the seven strings in the
 * same order, so a change to one has to be made in the other as well. getChildElementXML returns
 * null because this IQ is only received, never built for sending.
 */
package com.zaltetro.gtalkssms.xmpp.iq;

import android.os.Parcel;
import android.os.Parcelable;

import org.jivesoftware.smack.packet.IQ;

/**
 * The tags of one user (reply to query-user-tag2), filled by QueryUserTag2Provider and handed to
 * the UI as the Parcelable extra "usertag2". Incoming only.
 */
public class QueryUserTag2 extends IQ implements Parcelable {

	public static final Parcelable.Creator CREATOR = new QueryUserTag2Creator();

	private String nickname;
	private String sex;
	private String language;
	private String country;
	private String province;
	private String city;
	private String other;

	public QueryUserTag2() {
		super();
	}

	/**
	 * Reads the fields in exactly the order writeToParcel wrote them; a field that was null when
	 * written comes back null.
	 */
	QueryUserTag2(Parcel p) {
		nickname = p.readString();
		sex = p.readString();
		language = p.readString();
		country = p.readString();
		province = p.readString();
		city = p.readString();
		other = p.readString();
	}

	@Override
	public void writeToParcel(Parcel p, int flags) {
		p.writeString(nickname);
		p.writeString(sex);
		p.writeString(language);
		p.writeString(country);
		p.writeString(province);
		p.writeString(city);
		p.writeString(other);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public String getChildElementXML() {
		return null;
	}

	public String getUserTag() {
		// Joins all seven fields with single spaces, and any field never set prints as "null": a
		// nickname "abc" with nothing else set gives "abc null null null null null null".
		return nickname + " " + sex + " " + language + " " + country + " " + province + " " + city + " " + other;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getOther() {
		return other;
	}

	public void setOther(String other) {
		this.other = other;
	}
}
