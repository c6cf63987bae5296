/*
 * Builds a TransferRejectIQ from the jid, agent and muc attributes of the element the parser is
 * on, without advancing the parser.
 */
package com.zaltetro.gtalkssms.xmpp.iq;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

public class TransferRejectProvider implements IQProvider {
	public TransferRejectProvider() {
		super();
	}
	
	@Override
	public IQ parseIQ(XmlPullParser parser)  {
		TransferRejectIQ tr = new TransferRejectIQ();
		
		// Attributes are read with an empty namespace, and any missing one is stored as null.
		String jid = parser.getAttributeValue("", "jid");
		String agent = parser.getAttributeValue("", "agent");
		String muc = parser.getAttributeValue("", "muc");
		
		tr.setJid(jid);
		tr.setAgent(agent);
		tr.setMuc(muc);
		
		return tr;
	}
	
}
