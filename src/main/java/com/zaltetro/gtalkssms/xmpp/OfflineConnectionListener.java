/*
 * On each new connection, stores it for OfflineMessageManager first, then resends the queued
 * messages, which go out over that stored connection.
 */
package com.zaltetro.gtalkssms.xmpp;

import org.jivesoftware.smack.XMPPConnection;

class OfflineConnectionListener extends ConnectionListener {
	final OfflineMessageManager manager;

	OfflineConnectionListener(OfflineMessageManager manager) {
		this.manager = manager;
	}

	@Override
	public void onConnected(XMPPConnection connection) {
		OfflineMessageManager.connection = connection;

		OfflineMessageManager.resendOfflineMessages();
	}
}
