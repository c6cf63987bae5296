/*
 * Builds a TransferOfflineIQ from the jid, agent and muc attributes of the element the parser is
 * on, without advancing the parser.
 */
package com.zaltetro.gtalkssms.xmpp.iq;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

public class TransferOfflineProvider implements IQProvider {

	
	public TransferOfflineProvider() {
		super();
	}

	@Override
	public IQ parseIQ(XmlPullParser parser) {		
		TransferOfflineIQ offline = new TransferOfflineIQ();
		
		// Attributes are read with an empty namespace, and any missing one is stored as null.
		String jid = parser.getAttributeValue("", "jid");
		String agent = parser.getAttributeValue("", "agent");
		String muc = parser.getAttributeValue("", "muc");
		
		offline.setJid(jid);
		offline.setAgent(agent);
		offline.setMuc(muc);
			
		return offline;
	}

}
