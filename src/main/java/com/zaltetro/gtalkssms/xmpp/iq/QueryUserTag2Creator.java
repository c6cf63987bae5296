/*
 * Rebuilds QueryUserTag2 objects from a Parcel for Android's Parcelable machinery, with the
 * raw-typed interface methods handing off to typed helpers that build one tag or an empty array.
 */
package com.zaltetro.gtalkssms.xmpp.iq;

import android.os.Parcel;
import android.os.Parcelable;

class QueryUserTag2Creator implements Parcelable.Creator {
    
    public QueryUserTag2 createTag(Parcel p) {
            return new QueryUserTag2( p );
    }

    /**
     * Returns an array of the requested size whose slots are all null, as Parcelable arrays are
     * filled in afterwards.
     */
    public QueryUserTag2[] newTagArray(int size) {
            return new QueryUserTag2[size];
    }

	@Override
	public Object createFromParcel(Parcel p) {
		return createTag(p);
	}

	@Override
	public Object[] newArray(int size) {
		return newTagArray(size);
	}
}
