/*
 * Stores each connection passed to onConnected in XmppPasswordUpdater's static field, which
 * changePassword uses to reach the server.
 */
package com.zaltetro.gtalkssms.xmpp;

import org.jivesoftware.smack.XMPPConnection;

class PasswordConnectionListener extends ConnectionListener {
	final XmppPasswordUpdater manager;

	PasswordConnectionListener(XmppPasswordUpdater manager) {
		this.manager = manager;
	}

	@Override
	public void onConnected(XMPPConnection connection) {
		XmppPasswordUpdater.connection = connection;
	}
}
