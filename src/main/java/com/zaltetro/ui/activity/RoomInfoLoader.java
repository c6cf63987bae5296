/*
 * Fetches the room's info on its own thread and sends it as message 1 to the handler it was given.
 * The handler's thread then updates the views.
 */
package com.zaltetro.ui.activity;

import android.os.Handler;
import android.os.Message;

import com.zaltetro.gtalkssms.xmpp.MucManager;
import com.zaltetro.lib.media.ChatSender;

class RoomInfoLoader extends Thread {
	@Override
	public void run() {
		Message msg = new Message();
		msg.what = 1;
		msg.obj = MucManager.fetchRoomInfo(profileActivity.chatName + ChatSender.conferenceDomainSuffix);

		resultHandler.sendMessage(msg);
	}

	RoomInfoLoader(final MUCProfileActivity activity, final Handler handler) {
		profileActivity = activity;
		resultHandler = handler;
	}

	final MUCProfileActivity profileActivity;
	private final Handler resultHandler;
}
