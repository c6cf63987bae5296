package com.zaltetro.gtalkssms.xmpp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The text of one outgoing message, handed to MainService as an Intent extra ("xmppMsg").
 * It travels as exactly one string, which is what XmppMsgCreator reads back.
 */
public class XmppMsg implements Parcelable {

	public static final Parcelable.Creator CREATOR = new XmppMsgCreator();

	private String text;

	/**
	 * A null body is accepted. toString then returns null, and that becomes the message body.
	 */
	public XmppMsg(String body) {
		text = body;
	}

	@Override
	public String toString() {
		return text;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel p, int flags) {
		// Any field added here must be read back by XmppMsgCreator in the same order.
		p.writeString(text);
	}
}
