/*
 * On each new connection, stores it for MucManager and clears the remembered rooms, since their
 * chat objects were built on the previous connection. It then registers an invitation handler on
 * the new connection.
 */
package com.zaltetro.gtalkssms.xmpp;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smackx.muc.MultiUserChat;

class MucConnectionListener extends ConnectionListener {
	final MucManager manager;

	MucConnectionListener(MucManager manager) {
		this.manager = manager;
	}

	@Override
	public void onConnected(XMPPConnection connection) {
		MucManager.connection = connection;

		MucManager.roomJids.clear();
		MucManager.chatsByRoom.clear();

		MultiUserChat.addInvitationListener(connection, new InvitationHandler(
				this));
	}
}
