/*
 * Copies each connection passed to onConnected into BlacklistManager's static field, which its
 * privacy-list calls all read.
 */
package com.zaltetro.gtalkssms.xmpp;

import org.jivesoftware.smack.XMPPConnection;

class BlacklistConnectionListener extends ConnectionListener {
	final BlacklistManager manager;

	BlacklistConnectionListener(BlacklistManager manager) {
		this.manager = manager;
	}

	@Override
	public void onConnected(XMPPConnection connection) {
		BlacklistManager.connection = connection;
	}
}
