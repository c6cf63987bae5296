/*
 * A GET request from this account's address to the workgroup domain, whose child is an empty query
 * element in the workgroup roster namespace.
 */
package com.zaltetro.gtalkssms.xmpp;

import com.zaltetro.gtalkssms.AccountStore;
import com.zaltetro.lib.media.ChatSender;
import com.zaltetro.util.IntentHelper;

import org.jivesoftware.smack.packet.IQ;

class QueryIQ extends IQ {

	final XmppSender xmppManager;

	public QueryIQ(XmppSender xmppManager) {

		super();
		this.xmppManager = xmppManager;

		// XmppSender.appContext must already be set, since the account store is looked up through
		// it.
		setFrom(AccountStore.getInstance(XmppSender.appContext).getUsername()
				+ ChatSender.domainSuffix);
		setTo(ChatSender.workgroupDomain);
		setType(Type.GET);

	}

	public String getChildElementXML() {
		String iq = "";

		iq += "<query xmlns=\"" + IntentHelper.NS_WORKGROUP_ROSTER + "\"/>";

		return iq;

	}
}
