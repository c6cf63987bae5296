/*
 * Handles an incoming group chat message. It ignores messages whose sender nickname equals the
 * logged-in username and sorts the rest into image, voice, location or text. It then records a
 * session entry and the message, and announces it by broadcast. The title chosen for each kind
 * becomes the session preview, while body is what gets stored and broadcast. The room's bare
 * address keys both stores.
 */
package com.zaltetro.gtalkssms.xmpp;

import android.content.Context;
import android.content.Intent;

import com.zaltetro.db.ChatSessionManager;
import com.zaltetro.db.RoomMessageStore;
import com.zaltetro.gtalkssms.AccountStore;
import com.zaltetro.gtalkssms.MainService;
import com.zaltetro.lib.media.EmojiUtils;
import com.zaltetro.util.FileStorage;
import com.zaltetro.util.IntentHelper;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.util.StringUtils;

public class GroupChatPacketListener implements PacketListener {

	private Context context;
	private AccountStore appConfig;

	public GroupChatPacketListener(Context context) {

		this.context = context;
		this.appConfig = AccountStore.getInstance(context);
	}

	@Override
	public void processPacket(Packet packet) {

		Message message = (Message) packet;

		String body = message.getBody();
		String from = message.getFrom();

		String resourceName = StringUtils.parseResource(message.getFrom());

		Intent intent = new Intent("com.zaltetro.gtalkssms.action.XMPP.MESSAGE_RECEIVED");

		String roomName = StringUtils.parseBareAddress(from);
		// Same value as resourceName, because in a room address the resource part is the sender's
		// nickname; when it equals the own username the message is the room echoing this account's
		// own message, and nothing below runs.
		String accountName = StringUtils.parseResource(from);
		String type = "groupchat";

		// 自己发出的消息不处理
		if (appConfig.getUsername().equals(accountName)) {
			// 自己
		} else {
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
				// Emoji are replaced only in the stored and broadcast body; the session title
				// keeps the raw text.
				body = EmojiUtils.replaceEmoji(context, message.getBody());
			}

			ChatSessionManager chatSessionManager = ChatSessionManager
					.getInstance(context);
			chatSessionManager.save(roomName, roomName, resourceName, title,
					type);

			RoomMessageStore.getInstance(context).saveMessage(roomName,
					accountName, body, 0);

			intent.putExtra("body", body);
			// from carries only the local part of the room address, e.g. room1 for
			// room1@host/nick, while nick carries the sender.
			intent.putExtra("from", StringUtils.parseName(message.getFrom()));
			intent.putExtra("nick", accountName);
			intent.putExtra("type", "groupchat");

			context.sendBroadcast(intent);

			MainService.acquireWakeLock();

			// This second broadcast carries the raw body and the full sender address rather than
			// the converted body.
			IntentHelper.broadcastMessageReceived(context, message.getBody(), from, message.getSubject(), message.getThread(), type);
		}

	}

}
