/*
 * Turns each RosterIQ into an XMPP_QUERY_WORKGROUP_ROSTER broadcast, copying the jid, presence and
 * nickname into string extras. It keeps no state beyond the context it sends through.
 */
package com.zaltetro.gtalkssms.xmpp.iq;

import android.content.Context;
import android.content.Intent;

import com.zaltetro.util.Logger;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;

public class RosterIQListener implements PacketListener {
	private Context context;

	public RosterIQListener(Context context) {
		this.context = context;
	}

	@Override
	public void processPacket(Packet packet) {
		RosterIQ ri = (RosterIQ) packet;

		Logger.d("jid:" + ri.getJid() + " presence:" + ri.getPresence()+ " nickname:" + ri.getNickname());

		Intent intent = new Intent("com.zaltetro.XMPP_QUERY_WORKGROUP_ROSTER");
		// The jid goes under the key rosterjid, not jid, so receivers must read that name.
		intent.putExtra("rosterjid", ri.getJid());
		intent.putExtra("presence", ri.getPresence());
		intent.putExtra("nickname", ri.getNickname());
		context.sendBroadcast(intent);

	}

}
