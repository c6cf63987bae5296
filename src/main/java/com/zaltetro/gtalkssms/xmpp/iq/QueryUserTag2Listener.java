/*
 * Forwards each QueryUserTag2 packet to the rest of the app as a QUERY_USER_TAG2 broadcast on the
 * stored context, carrying the whole tag object as one extra.
 */
package com.zaltetro.gtalkssms.xmpp.iq;

import android.content.Context;
import android.content.Intent;

import com.zaltetro.lib.media.LogUtil;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;

public class QueryUserTag2Listener implements PacketListener {
	private Context context;

	public QueryUserTag2Listener(Context context) {
		this.context = context;
		
	}

	@Override
	public void processPacket(Packet packet) {

		// The cast succeeds only for QueryUserTag2 packets, the type QueryUserTag2Filter passes.
		QueryUserTag2 tag = (QueryUserTag2) packet;

		LogUtil.debugLog("QueryUserTag2IQPacketListener:" + tag.getUserTag());

		Intent intent = new Intent("com.zaltetro.QUERY_USER_TAG2");
		// Receivers get the full tag under the key usertag2, not separate fields.
		intent.putExtra("usertag2", tag);
		
		context.sendBroadcast(intent);

	}

}
