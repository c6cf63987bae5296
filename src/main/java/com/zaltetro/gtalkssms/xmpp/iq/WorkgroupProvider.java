/*
 * Parses a query-workgroup IQ by pulling events until the closing query-workgroup tag. It copies
 * the jid and max_chats attributes of each item element onto one WorkgroupIQ. When several items
 * appear, the last one's values win.
 */
package com.zaltetro.gtalkssms.xmpp.iq;

import java.io.IOException;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class WorkgroupProvider implements IQProvider {
	public WorkgroupProvider() {
		super();
	}

	@Override
	public IQ parseIQ(XmlPullParser parser) throws IOException, XmlPullParserException {

		WorkgroupIQ wi = new WorkgroupIQ();

		boolean done = false;

		while (!done) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {
				
				// Only item start tags carry data, and other elements are passed over.
				if (parser.getName().equals("item")) {					
					
					String jid = parser.getAttributeValue("", "jid");
					// The attribute name uses an underscore, max_chats, and a missing attribute is
					// stored as null.
					String maxChats = parser.getAttributeValue("", "max_chats");

					wi.setJid(jid);
					wi.setMaxChats(maxChats);

				}
			} else if (eventType == XmlPullParser.END_TAG) {
				// Closing item tags do not stop the loop. Only the enclosing query-workgroup end
				// tag does.
				if (parser.getName().equals("query-workgroup")) {	
					done = true;
				}
			}
		}

		return wi;
	}

}
