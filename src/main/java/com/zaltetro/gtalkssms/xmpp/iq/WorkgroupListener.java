/*
 * Reacts to a workgroup query result in three steps. It saves the workgroup jid in AccountStore,
 * joins a MUC room named after the local part of the account's own jid, and broadcasts
 * XMPP_QUERY_WORKGROUP with the workgroup jid and max chats.
 */
package com.zaltetro.gtalkssms.xmpp.iq;

import android.content.Context;
import android.content.Intent;

import com.zaltetro.util.Logger;
import com.zaltetro.gtalkssms.AccountStore;
import com.zaltetro.gtalkssms.xmpp.MucManager;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.util.StringUtils;

public class WorkgroupListener implements PacketListener {
	private Context context;
    private AccountStore store;

	public WorkgroupListener(Context context) {
		this.context = context;
		store = AccountStore.getInstance(context);
	}

	@Override
	public void processPacket(Packet packet) {
		WorkgroupIQ wi = (WorkgroupIQ) packet;

		// The room name comes from store.getJid(), the account's jid, not from the packet. For
		// example, name@host/resource joins the room name.
		Logger.d("jid:" + wi.getJid() + " maxchat:" + wi.getMaxChats());

		// 保存工作组
		store.setWorkgroupJid(wi.getJid());	
		
        // Runs after the workgroup JID is stored.
        MucManager.joinRoom(StringUtils.parseName(store.getJid()));

		// The broadcast is sent only after the jid is stored and the room join has been requested.
		Intent intent = new Intent("com.zaltetro.XMPP_QUERY_WORKGROUP");
		intent.putExtra("workgroupjid", wi.getJid());
		intent.putExtra("maxchats", wi.getMaxChats());
		context.sendBroadcast(intent);

	}

}
