/*
 * Parses a query-user-tag2 IQ payload into one QueryUserTag2. It pulls parser events until the
 * closing query-user-tag2 tag, and for each item start tag copies seven profile attributes onto
 * the same tag object. With several items each one overwrites the previous values, so the last
 * item wins.
 */
package com.zaltetro.gtalkssms.xmpp.iq;

import java.io.IOException;

import com.zaltetro.lib.media.LogUtil;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class QueryUserTag2Provider implements IQProvider {

	public QueryUserTag2Provider() {
		super();
	}

	@Override
	public IQ parseIQ(XmlPullParser parser) throws IOException, XmlPullParserException {

		LogUtil.debugLog("QueryUserTag2Provider");

		QueryUserTag2 tag = new QueryUserTag2();
		
		boolean done = false;

		// Parsing starts from the parser's current position, and each next() call advances one
		// event.
		while (!done) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {
				// Only item start tags carry data, and other start tags are passed over.
				if (parser.getName().equals("item")) {
					
					 // Attributes are looked up with an empty namespace, and any attribute the
					 // item lacks is stored as null.
					 String nickname = parser.getAttributeValue("", "nickname");
				     String sex = parser.getAttributeValue("", "sex");
				     String language = parser.getAttributeValue("", "language");
				     String country = parser.getAttributeValue("", "country");
				     String province = parser.getAttributeValue("", "province");
				     String city = parser.getAttributeValue("", "city");
				     String other = parser.getAttributeValue("", "other");

					// Only three of the seven attributes are logged.
					LogUtil.debugLog("nickname:" + nickname + " sex:" + sex
							+ " country:" + country);
					
					tag.setNickname(nickname);
					tag.setSex(sex);
					tag.setLanguage(language);
					tag.setCountry(country);
					tag.setProvince(province);
					tag.setCity(city);
					
					
					tag.setOther(other);

				}
			} else if (eventType == XmlPullParser.END_TAG) {
				// Closing tags of item or other nested elements do not end the loop. Only the
				// enclosing query-user-tag2 end tag does.
				if (parser.getName().equals("query-user-tag2")) {
					done = true;
				}
			}
		}

		return tag;
	}

}
