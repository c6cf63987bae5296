/*
 * Handles an incoming chat-transfer invitation. It saves a session record for the jid together
 * with the inviting agent, the muc and the type string transferchatinvite. It then passes a title
 * and message to ChatSender and broadcasts TRANSFER_CHAT_INVITE with the jid, agent and muc.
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

public class TransferInviteListener implements PacketListener {
	private Context context;
    private AccountStore store;

	public TransferInviteListener(Context context) {
		this.context = context;
		store = AccountStore.getInstance(context);
	}

	@Override
	public void processPacket(Packet packet) {
		
		TransferInviteIQ ti = (TransferInviteIQ) packet;
		Logger.d("jid:" + ti.getJid() + " agent:" + ti.getAgent() + " muc:" + ti.getMuc());
		
		ChatSessionManager sessionManager = ChatSessionManager.getInstance(context);
		// The record is saved first, so it already exists when ChatSender and the broadcast
		// receivers run. Its label names the agent by the local part of the agent's jid.
		sessionManager.save(ti.getJid(), "会话转移,来自:" + StringUtils.parseName(ti.getAgent()), ti.getAgent(), ti.getMuc(), "transferchatinvite");
		
		String title = "会话转移邀请";
  		// Built from the agent's local name, e.g. name for name@host/resource.
  		String content = "来自于" + StringUtils.parseName(ti.getAgent()) + "的会话转移邀请";
  		  		
  		ChatSender.sendTransferInvite(context, title, content);
  		
  		Intent intent = new Intent("com.zaltetro.TRANSFER_CHAT_INVITE");
		intent.putExtra("jid", ti.getJid());
		intent.putExtra("agent", ti.getAgent());
		intent.putExtra("muc", ti.getMuc());
		
		context.sendBroadcast(intent);

	}

}
