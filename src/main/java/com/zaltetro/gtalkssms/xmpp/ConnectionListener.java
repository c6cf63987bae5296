/*
 * Base callback that receives an XMPP connection through onConnected; each subclass stores or acts
 * on it.
 */
package com.zaltetro.gtalkssms.xmpp;

import org.jivesoftware.smack.XMPPConnection;

public abstract class ConnectionListener {
	public abstract void onConnected(XMPPConnection connection);
}
