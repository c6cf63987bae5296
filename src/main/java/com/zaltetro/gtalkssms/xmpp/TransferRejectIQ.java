package com.zaltetro.gtalkssms.xmpp;

import com.zaltetro.gtalkssms.AccountStore;
import com.zaltetro.lib.media.ChatSender;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

/**
 * A SET request to the given address that declines a chat transfer; jid, agent and muc go into the
 * attributes as passed, XML-escaped.
 */
class TransferRejectIQ extends IQ {

	final XmppSender xmppManager;
	private String jid;
	private String agent;
	private String muc;

	public TransferRejectIQ(XmppSender xmppManager, String to,
			String jid, String agent, String muc) {

		super();
		this.xmppManager = xmppManager;
		this.jid = jid;
		this.agent = agent;
		this.muc = muc;

		setFrom(AccountStore.getInstance(XmppSender.appContext).getUsername()
				+ ChatSender.domainSuffix);
		// Addressed to the given address, not to the workgroup domain.
		setTo(to);
		setType(Type.SET);

	}

	@Override
	public String getChildElementXML() {
		String iq = "";

		iq += "<transfer-chat-reject xmlns=\""
				+ ChatSender.workgroupNamespace
				+ "\" jid = \""
				+ StringUtils.escapeForXML(jid)
				+ "\" agent=\"" + StringUtils.escapeForXML(agent) + "\"  muc=\"" + StringUtils.escapeForXML(muc) + "\" />";

		return iq;

	}
}
