/*
 * A GET request to the given agent address whose request-rate child, in the workgroup namespace,
 * names one user.
 */
package com.zaltetro.gtalkssms.xmpp;

import com.zaltetro.gtalkssms.AccountStore;
import com.zaltetro.lib.media.ChatSender;

import org.jivesoftware.smack.packet.IQ;

class RequestRateIQ extends IQ {

	final XmppSender xmppManager;
	private String userJid;

	public RequestRateIQ(XmppSender xmppManager, String agent,
			String userJid) {

		super();
		this.xmppManager = xmppManager;
		// Takes a bare user name and appends the domain suffix, e.g. bob becomes bob plus the
		// suffix; the sender address is built the same way from the stored username.
		this.userJid = userJid + ChatSender.domainSuffix;

		setFrom(AccountStore.getInstance(XmppSender.appContext).getUsername()
				+ ChatSender.domainSuffix);
		setTo(agent);
		setType(Type.GET);

	}

	@Override
	public String getChildElementXML() {
		String iq = "";

		iq += "<request-rate xmlns=\""
				+ ChatSender.workgroupNamespace
				+ "\" userjid = \""
				+ this.userJid
				+ "\" />";

		return iq;

	}
}
