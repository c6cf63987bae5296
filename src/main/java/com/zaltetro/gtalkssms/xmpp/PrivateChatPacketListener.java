/*
 * Handles an incoming one-to-one message: sorts it into image, voice, location or text, stores a
 * session entry and the message, then broadcasts it. A sender on the conference domain is a room
 * occupant writing privately, keyed by the full address with type privatechat. Any other sender is
 * keyed by the local part of its address with type chat. The title set for each kind becomes the
 * session preview; body is what is stored and broadcast.
 */
package com.zaltetro.gtalkssms.xmpp;

import android.content.Context;
import android.content.Intent;

import com.zaltetro.db.ChatSessionManager;
import com.zaltetro.db.MessageStore;
import com.zaltetro.gtalkssms.MainService;
import com.zaltetro.lib.media.EmojiUtils;
import com.zaltetro.util.FileStorage;
import com.zaltetro.util.IntentHelper;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.util.StringUtils;

public class PrivateChatPacketListener implements PacketListener {

	private Context context;

	public PrivateChatPacketListener(Context context) {

		this.context = context;
	}

	@Override
	public void processPacket(Packet packet) {

		Message message = (Message) packet;

		String body = message.getBody();
		String from = message.getFrom();

		String resourceName = StringUtils.parseResource(message.getFrom());

		Intent intent = new Intent("com.zaltetro.gtalkssms.action.XMPP.MESSAGE_RECEIVED");

		String title = "";
		if (message.getBody().startsWith("<img")) {

			// image
			title = "图片";
			body = message.getBody();
		} else if (message.getBody().startsWith("http")
				&& message.getBody().endsWith(".amr")) {

			// voice
			title = "语音";
			String voicefilename = message.getBody().split("/")[message
					.getBody().split("/").length - 1];
			body = FileStorage.getVoiceFilePath(voicefilename);

		} else if (message.getBody().startsWith("zaltetro_location:")) {

			// location
			title = "位置";
			body = message.getBody();
		} else {

			// text
			title = message.getBody();
			// Emoji are replaced only in the stored body; the title keeps the raw text.
			body = EmojiUtils.replaceEmoji(context, message.getBody());
		}

		String type = "";
		// from 是群聊
		if (MucManager.isMucJid(from)) {
			// Keeps the full address with the nickname resource, since the room's bare address
			// alone would merge every occupant's private chat into one session.
			ChatSessionManager chatSessionManager = ChatSessionManager
					.getInstance(context.getApplicationContext());
			chatSessionManager.save(from, from, resourceName, title, "privatechat");

			MessageStore messageStore = MessageStore.getInstance(context
					.getApplicationContext());
			messageStore.saveMessage(from, body, 0);

			intent.putExtra("type", "privatechat");

			type = "privatechat";
		} else {
			ChatSessionManager chatSessionManager = ChatSessionManager
					.getInstance(context.getApplicationContext());
			// parseName drops server and resource, e.g. alice@server/phone becomes alice, so all
			// of a contact's resources share one session.
			chatSessionManager.save(StringUtils.parseName(from),
					StringUtils.parseName(from), resourceName, title, "chat");

			MessageStore messageStore = MessageStore.getInstance(context
					.getApplicationContext());
			messageStore.saveMessage(StringUtils.parseName(from), body, 0);

			intent.putExtra("type", "chat");

			type = "chat";
		}

		intent.putExtra("body", body);
		// Unlike the group listener, from here is the full sender address.
		intent.putExtra("from", message.getFrom());

		context.sendBroadcast(intent);

		MainService.acquireWakeLock();

		// The raw body, not the converted one, goes into this second broadcast.
		IntentHelper.broadcastMessageReceived(context, message.getBody(), from, message.getSubject(), message.getThread(), type);
	}

}
