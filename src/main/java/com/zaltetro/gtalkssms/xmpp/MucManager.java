/*
 * Joins and leaves multi-user chat rooms over the static connection that MucConnectionListener
 * sets. Joined rooms are kept in chatsByRoom, keyed by full room address. getInstance must run
 * before joinRoom, because only the constructor fills the appConfig and discussionHistory that
 * joining uses. A room address is a short name plus the conference domain suffix, and isMucJid
 * tests an address against that domain.
 */
package com.zaltetro.gtalkssms.xmpp;

import android.content.Context;

import com.zaltetro.gtalkssms.AccountStore;
import com.zaltetro.gtalkssms.ConnectionHub;
import com.zaltetro.gtalkssms.MainService;
import com.zaltetro.lib.media.ChatSender;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.muc.DiscussionHistory;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.RoomInfo;

public class MucManager {

	private static MucManager instance;
	private static Context appContext;
	static AccountStore appConfig;

	static XMPPConnection connection;

	/**
	 * Maps a room address to its MultiUserChat; an entry is added only after a successful join,
	 * and the whole map is cleared on each new connection.
	 */
	static Map chatsByRoom = new HashMap();
	// roomJids变量没什么用，和chatsByRoom完全可以合并
	static Set roomJids = new HashSet();

	private static DiscussionHistory discussionHistory;

	private static final int separatorLength = "_".length();

	private static Random random = new Random();

	private MucManager(Context context) {

		appContext = context;
		appConfig = AccountStore.getInstance(context);
		// 设定不要历史消息
		discussionHistory = new DiscussionHistory();
		discussionHistory.setMaxChars(0);
	}

	public static MucManager getInstance(Context context) {
		if (instance == null)
			instance = new MucManager(context);
		return instance;
	}

	public static void joinRoom(String chatname) {
		if (connection == null || !connection.isAuthenticated()) {
			MainService.showNotification("请检查网络连接", null, false);
			return;
		}

		String room = chatname + ChatSender.conferenceDomainSuffix;
		MultiUserChat muc = new MultiUserChat(connection, room);
		try {
			// Joins with the account username as nickname and waits up to 5 * 1000 = 5000 ms for
			// the room's reply; if this throws, the room is not recorded.
			muc.join(appConfig.getUsername(), null, discussionHistory,
					5 * 1000);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		chatsByRoom.put(room, muc);
	}

	public static void leaveRoom(String jid) {
		if (connection == null || !connection.isAuthenticated()) {
			MainService.showNotification("请检查网络连接", null, false);
			return;
		}

		String room = jid+ChatSender.conferenceDomainSuffix;

		// Only rooms joined since the last connection are found here; for any other room the call
		// does nothing.
		MultiUserChat muc = (MultiUserChat) chatsByRoom.get(room);

		if (muc != null) {
			muc.leave();
		}
	}

	public static boolean isMucJid(String jid) {
		// Compares only the server part, so room1@domain/nick counts as a room address whatever
		// its local part or resource.
		return StringUtils.parseServer(jid).equals(ChatSender.conferenceDomain);
	}

	public static RoomInfo fetchRoomInfo(String room) {
		RoomInfo info = null;
		try {
			// Returns null when the lookup fails with XMPPException.
			info = MultiUserChat.getRoomInfo(connection, room);
		} catch (XMPPException e) {
		}
		return info;
	}

	public void addConnectionListener(ConnectionHub connectionHub) {
		connectionHub.addConnectionListener(new MucConnectionListener(this));
	}

	public MultiUserChat findChatByRoom(String room) {
		// Scans the joined chats comparing each one's room address and returns null when none
		// matches.
		for (Iterator i = chatsByRoom.values().iterator(); i.hasNext();) {
			MultiUserChat chat = (MultiUserChat) i.next();

			if (chat.getRoom().equals(room)) {
				return chat;
			}
		}

		return null;
	}
}
