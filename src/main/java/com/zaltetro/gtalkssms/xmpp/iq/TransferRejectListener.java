/*
 * Reports a rejected chat transfer. It broadcasts TRANSFER_CHAT_REJECT with the jid, agent and
 * muc, then passes a title and a message naming the rejecting agent to ChatSender. The session
 * store is left untouched.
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

public class TransferRejectListener implements PacketListener {

	private Context context;
    private AccountStore store;
    
    
	public TransferRejectListener(Context applicationContext) {
		this.context = applicationContext;
		store = AccountStore.getInstance(context);
	}

	@Override
	public void processPacket(Packet packet) {
		TransferRejectIQ tr = (TransferRejectIQ) packet;
		Logger.d("jid:" + tr.getJid() + " agent:" + tr.getAgent() + " muc:" + tr.getMuc());
	
			
		Intent intent = new Intent("com.zaltetro.TRANSFER_CHAT_REJECT");
		intent.putExtra("jid", tr.getJid());
		intent.putExtra("agent", tr.getAgent());
		intent.putExtra("muc", tr.getMuc());
		// The broadcast is sent before ChatSender is called, so receivers see the event even if
		// that call fails.
		context.sendBroadcast(intent);
		
		String title = "会话转移被拒";
		// The agent is named by the local part of its jid.
		String content = StringUtils.parseName(tr.getAgent()) + "拒绝接受您的会话转移邀请";
		
		ChatSender.sendTransferReject(context, title, content);

	}

}
