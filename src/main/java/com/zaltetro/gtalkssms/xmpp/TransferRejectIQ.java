package com.zaltetro.gtalkssms.xmpp;

import com.zaltetro.gtalkssms.AccountStore;
import com.zaltetro.lib.media.ChatSender;

import org.jivesoftware.smack.packet.IQ;

/**
 * A SET request to jidfrom that declines a chat transfer; jid, agent and muc go into the
 * attributes exactly as passed.
 */
class TransferRejectIQ extends IQ {

	final XmppSender xmppManager;
	private String jid;
	private String agent;
	private String muc;

	public TransferRejectIQ(XmppSender xmppManager, String jidfrom,
			String jid, String agent, String muc) {

		super();
		this.xmppManager = xmppManager;
		this.jid = jid;
		this.agent = agent;
		this.muc = muc;

		setFrom(AccountStore.getInstance(XmppSender.appContext).getUsername()
				+ ChatSender.domainSuffix);
		// Addressed to jidfrom, not to the workgroup domain.
		setTo(jidfrom);
		setType(Type.SET);

	}

	@Override
	public String getChildElementXML() {
		String iq = "";

		iq += "<transfer-chat-reject xmlns=\""
				+ ChatSender.workgroupNamespace
				+ "\" jid = \""
				+ jid
				+ "\" agent=\"" + agent + "\"  muc=\"" + muc + "\" />";

		return iq;

	}
}
