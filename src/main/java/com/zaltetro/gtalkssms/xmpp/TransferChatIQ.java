package com.zaltetro.gtalkssms.xmpp;

import com.zaltetro.gtalkssms.AccountStore;
import com.zaltetro.lib.media.ChatSender;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

/**
 * A SET request to the given address that hands a chat over; jid, agent and muc are copied as given (XML-escaped),
 * with no domain suffix added.
 */
class TransferChatIQ extends IQ {

	final XmppSender xmppManager;
	private String jid;
	private String agent;
	private String muc;

	public TransferChatIQ(XmppSender xmppManager, String to,
			String jid, String agent, String muc) {

		super();
		this.xmppManager = xmppManager;
		this.jid = jid;
		this.agent = agent;
		this.muc = muc;

		setFrom(AccountStore.getInstance(XmppSender.appContext).getUsername()
				+ ChatSender.domainSuffix);
		setTo(to);
		setType(Type.SET);

	}

	@Override
	public String getChildElementXML() {
		String iq = "";

		iq += "<transfer-chat xmlns=\"" + ChatSender.workgroupNamespace
				+ "\" jid = \"" + StringUtils.escapeForXML(jid) + "\" agent=\"" + StringUtils.escapeForXML(agent) + "\"  muc=\""
				+ StringUtils.escapeForXML(muc) + "\" />";

		return iq;

	}
}
