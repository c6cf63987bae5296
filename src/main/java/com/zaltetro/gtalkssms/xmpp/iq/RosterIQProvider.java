/*
 * Parses a roster query IQ by pulling events until the closing query tag. It copies the jid,
 * presence and nickname attributes of each item element onto a single RosterIQ. With several
 * items, later ones overwrite earlier values, so only the last entry reaches the listener.
 */
package com.zaltetro.gtalkssms.xmpp.iq;

import java.io.IOException;

import com.zaltetro.util.Logger;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RosterIQProvider implements IQProvider {

	public RosterIQProvider() {
		super();
	}

	@Override
	public IQ parseIQ(XmlPullParser parser) throws IOException, XmlPullParserException {
		// Logs the element the parser sits on when parsing begins.
		Logger.d("namespace:" + parser.getNamespace() + " name:" + parser.getName());

		RosterIQ ri = new RosterIQ();

		boolean done = false;

		while (!done) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {
				
				if (parser.getName().equals("item")) {					
					
					// Attributes are read with an empty namespace, and a missing one is stored as
					// null.
					String jid = parser.getAttributeValue("", "jid");
					String presence = parser.getAttributeValue("", "presence");
					String nickname = parser.getAttributeValue("", "nickname");

					Logger.d("jid:" + jid + " presence:" + presence + " nickname:" + nickname);
					
					ri.setJid(jid);
					ri.setPresence(presence);
					ri.setNickname(nickname);
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				// Only an end tag named query stops the loop, so closing item tags pass through.
				if (parser.getName().equals("query")) {				
					
					done = true;
				}
			}
		}

		return ri;
	}

}
