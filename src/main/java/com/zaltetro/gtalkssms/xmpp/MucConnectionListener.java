package com.zaltetro.gtalkssms.xmpp;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smackx.muc.MultiUserChat;

class MucConnectionListener extends ConnectionListener {
	final RosterManager manager;

	MucConnectionListener(RosterManager manager) {
		this.manager = manager;
	}

	@Override
	public void onConnected(XMPPConnection connection) {
		RosterManager.connection = connection;

		// Rooms from the previous connection are forgotten here and not rejoined.
		RosterManager.roomJids.clear();
		RosterManager.chatsByRoom.clear();

		MultiUserChat.addInvitationListener(connection, new InvitationHandler(
				this));
	}
}
