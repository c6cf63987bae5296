/*
 * Reports that the agent chosen for a chat transfer is offline. It broadcasts
 * TRANSFER_CHAT_OFFLINE with the jid, agent and muc, then passes a title and a message naming the
 * agent to ChatSender. Unlike the accept and invite handlers, it leaves ChatSessionManager
 * untouched.
 */
package com.zaltetro.gtalkssms.xmpp.iq;

import android.content.Context;
import android.content.Intent;

import com.zaltetro.util.Logger;
import com.zaltetro.gtalkssms.AccountStore;
import com.zaltetro.lib.media.ChatSender;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.util.StringUtils;

public class TransferOfflineListener implements PacketListener {

	private Context context;
    private AccountStore store;
    
    
	public TransferOfflineListener(Context applicationContext) {
		this.context = applicationContext;
		store = AccountStore.getInstance(context);
	}

	@Override
	public void processPacket(Packet packet) {
		TransferOfflineIQ offline = (TransferOfflineIQ) packet;
		Logger.d("jid:" + offline.getJid() + " agent:" + offline.getAgent() + " muc:" + offline.getMuc());
	
			
		// The broadcast goes out before ChatSender is called, so receivers see the event even if
		// that call fails.
		Intent intent = new Intent("com.zaltetro.TRANSFER_CHAT_OFFLINE");
		intent.putExtra("jid", offline.getJid());
		intent.putExtra("agent", offline.getAgent());
		intent.putExtra("muc", offline.getMuc());
		context.sendBroadcast(intent);
		
		String title = "会话转移离线";
		// The agent is named by the local part of its jid.
		String content = StringUtils.parseName(offline.getAgent()) + "目前离线,无法接受会话转移";
		
		ChatSender.sendTransferOffline(context, title, content);

	}

}
