/*
 * Handles an accepted chat transfer in three steps. It deletes the local chat session for the
 * transferred jid, then broadcasts TRANSFER_CHAT_ACCEPT with the jid, agent and muc. Finally it
 * passes a fixed title and a message naming the accepting agent to ChatSender.
 */
package com.zaltetro.gtalkssms.xmpp.iq;

import android.content.Context;
import android.content.Intent;

import com.zaltetro.db.ChatSessionManager;
import com.zaltetro.util.Logger;
import com.zaltetro.gtalkssms.AccountStore;
import com.zaltetro.lib.media.ChatSender;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.util.StringUtils;

public class TransferAcceptListener implements PacketListener {
	private Context context;
    /**
     * The AccountStore singleton is fetched once in the constructor.
     */
    private AccountStore store;

	public TransferAcceptListener(Context context) {
		this.context = context;
		store = AccountStore.getInstance(context);
	}

	@Override
	public void processPacket(Packet packet) {
	
		TransferAcceptIQ ti = (TransferAcceptIQ) packet;
		Logger.d("jid:" + ti.getJid() + " agent:" + ti.getAgent() + " muc:" + ti.getMuc());

		// The session is deleted by the local part of the jid that StringUtils.parseName returns,
		// e.g. name from name@host/resource.
		ChatSessionManager sessionManager = ChatSessionManager.getInstance(context);

		// remove from ChatSessionManager
		sessionManager.deleteByName(StringUtils.parseName(ti.getJid()));

		Intent intent = new Intent("com.zaltetro.TRANSFER_CHAT_ACCEPT");
		intent.putExtra("jid", ti.getJid());
		intent.putExtra("agent", ti.getAgent());
		intent.putExtra("muc", ti.getMuc());

		context.sendBroadcast(intent);
		
		String title = "会话转移接受";
		// The agent appears in the message by the local part of its jid only.
		String content = StringUtils.parseName(ti.getAgent()) + "接受会话转移请求";
		
		ChatSender.sendTransferAccept(context, title, content);

	}

}
