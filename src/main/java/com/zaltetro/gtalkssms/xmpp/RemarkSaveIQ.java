package com.zaltetro.gtalkssms.xmpp;

import com.zaltetro.gtalkssms.AccountStore;
import com.zaltetro.lib.media.ChatSender;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

/**
 * A SET request to the given address that saves a remark and a remark nickname for jid.
 */
class RemarkSaveIQ extends IQ {

	final XmppSender xmppManager;
	private String jid;
	private String remark;
	private String remarkNickname;

	public RemarkSaveIQ(XmppSender xmppManager, String to, String jid,
			String remark, String remarkNickname) {

		super();
		this.xmppManager = xmppManager;
		// The domain suffix is appended here, so callers pass jid without it; only remark and
		// remarkNickname go through escapeForXML.
		this.jid = jid + ChatSender.domainSuffix;
		this.remark = remark;
		this.remarkNickname = remarkNickname;

		setFrom(AccountStore.getInstance(XmppSender.appContext).getUsername()
				+ ChatSender.domainSuffix);
		setTo(to);
		setType(Type.SET);

	}

	@Override
	public String getChildElementXML() {
		String iq = "";

		// user-entered text is escaped before it goes into the attributes
		iq += "<remark-save xmlns=\"" + ChatSender.workgroupNamespace + "\" jid = \"" + this.jid + "\"  remark = \""
				+ StringUtils.escapeForXML(this.remark)
				+ "\" remarknickname = \"" + StringUtils.escapeForXML(this.remarkNickname) + "\" />";

		return iq;

	}
}
