/*
 * Rebuilds an XmppMsg from a parcel by reading exactly one string, so the writer must have put a
 * single string first.
 */
package com.zaltetro.gtalkssms.xmpp;

import android.os.Parcel;
import android.os.Parcelable;

class XmppMsgCreator implements Parcelable.Creator {
  
	public  XmppMsg createMsg(Parcel p) {
	    return new XmppMsg(p.readString());
	  }
	
	  public  XmppMsg[] createMsgArray(int size) {
	    return new XmppMsg[size];
	  }
	  
	public Object createFromParcel(Parcel p) {
		return createMsg(p);
	}

	public Object[] newArray(int size) {
		return createMsgArray(size);
	}
}
