/*
 * Queues outgoing messages as files in an app-private directory and resends them when
 * OfflineConnectionListener reports a connection. Creating the instance also deletes queued files
 * older than seven days. resendOfflineMessages relies on the directory and MucManager reference
 * that only the constructor sets, so getInstance must have run before any resend.
 */
package com.zaltetro.gtalkssms.xmpp;

import android.content.Context;

import com.zaltetro.gtalkssms.ConnectionHub;
import com.zaltetro.gtalkssms.storage.DatedFile;
import com.zaltetro.gtalkssms.storage.MessageFile;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.muc.MultiUserChat;

public class OfflineMessageManager {

	private static OfflineMessageManager instance;
	static XMPPConnection connection;

	private static File offlineDir;

	private static MucManager chatManager;

	private OfflineMessageManager(Context context) {
		offlineDir = new File(context.getFilesDir(), "clientOfflineMessagesData");
		
		if (!offlineDir.exists()) {
		    offlineDir.mkdir();
		}

		chatManager = MucManager.getInstance(context);

		cleanOldOfflineMessages();
	}

	public static OfflineMessageManager getInstance(Context context) {
		if (instance == null)
			instance = new OfflineMessageManager(context);
		return instance;
	}

	static void resendOfflineMessages() {
		List<MessageFile> messages = loadOfflineMessages();

		for (MessageFile file : messages) {
			try {
				Message message = file.readMessage();
				// A message addressed to a joined room goes through that room's chat object; any
				// other address is sent directly on the connection.
				MultiUserChat room = chatManager.findChatByRoom(message.getTo());
				if (room == null) {
					connection.sendPacket(message);
				} else {
					room.sendMessage(message);
				}
			} catch (FileNotFoundException e) {
				// the file is gone, remove it
			} catch (IOException e) {

			} catch (XMPPException e) {
				// keep the file and retry later
				continue;
			}

			// Reached after a send, or after a read that threw FileNotFoundException or
			// IOException, so unreadable files are discarded too; only XMPPException skips the
			// delete.
			file.delete();
		}
	}

	private static void cleanOldOfflineMessages() {
		List<MessageFile> files = loadOfflineMessages();

		Calendar weekAgo = Calendar.getInstance();
		// The cutoff is now minus seven days, e.g. a file written eight days ago is deleted and
		// one from six days ago is kept.
		weekAgo.add(Calendar.DATE, -7);
		DatedFile.deleteOlderThan(files, weekAgo.getTime());
	}

	private static List<MessageFile> loadOfflineMessages() {
		File[] files = offlineDir.listFiles();
		// the names are the write times in milliseconds, so in name order they go out as written
		Arrays.sort(files);
		List<MessageFile> messageFiles = new ArrayList<MessageFile>();

		for (File file : files) {
			try {
				// Files that fromFile rejects with NumberFormatException are left out of the list
				// and stay on disk.
				messageFiles.add(MessageFile.fromFile(file));
			} catch (NumberFormatException e) {

			}
		}

		return messageFiles;
	}

	public void addConnectionListener(ConnectionHub connectionHub) {
		connectionHub.addConnectionListener(new OfflineConnectionListener(this));
	}

	/**
	 * Returns false when writing fails; on true the message stays on disk until a resend sends it
	 * or the seven-day cleanup removes it.
	 */
	public boolean saveOfflineMessage(Message message) {
		try {
			MessageFile.createIn(offlineDir).write(message);
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
