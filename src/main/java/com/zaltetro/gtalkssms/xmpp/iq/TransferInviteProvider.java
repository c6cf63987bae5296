/*
 * Builds a TransferInviteIQ from the jid, agent and muc attributes of the element the parser is
 * on, without moving the parser.
 */
package com.zaltetro.gtalkssms.xmpp.iq;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

public class TransferInviteProvider implements IQProvider {

	
	public TransferInviteProvider() {
		super();
	}

	@Override
	public IQ parseIQ(XmlPullParser parser) {		
		TransferInviteIQ ti = new TransferInviteIQ();
		
		// Attributes are read with an empty namespace, and any missing one is stored as null.
		String jid = parser.getAttributeValue("", "jid");
		String agent = parser.getAttributeValue("", "agent");
		String muc = parser.getAttributeValue("", "muc");
		
		ti.setJid(jid);
		ti.setAgent(agent);
		ti.setMuc(muc);
			
		return ti;
	}

}
