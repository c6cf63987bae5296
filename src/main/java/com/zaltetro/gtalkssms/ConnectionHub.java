/*
 * Runs one XMPP connection through a small state machine and reconnects it with growing delays.
 * changeState is the entry point: it first tears down any old connection with cleanup(), then
 * connects, disconnects or waits, and update() records each new state in XmppStatusStore and
 * broadcasts it. connect() checks the network, builds the connection, attaches packet listeners
 * before login, and hands the connection to every registered ConnectionListener only after login
 * succeeds. A failed login and an error on a live connection both lead to state 5 and a timed
 * retry through MainService. sendMessage queues a message as offline when there is no
 * authenticated connection or the send fails, and most of the other public methods pass straight
 * to XmppSender.
 */
package com.zaltetro.gtalkssms;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.zaltetro.gtalkssms.receivers.NetworkConnectivityReceiver;
import com.zaltetro.gtalkssms.xmpp.BlacklistManager;
import com.zaltetro.gtalkssms.xmpp.ConnectionListener;
import com.zaltetro.gtalkssms.xmpp.GroupChatPacketListener;
import com.zaltetro.gtalkssms.xmpp.IncomingMessageListener;
import com.zaltetro.gtalkssms.xmpp.MucManager;
import com.zaltetro.gtalkssms.xmpp.OfflineMessageManager;
import com.zaltetro.gtalkssms.xmpp.PresenceManager;
import com.zaltetro.gtalkssms.xmpp.ReadTimeoutSocketFactory;
import com.zaltetro.gtalkssms.xmpp.VCardManager;
import com.zaltetro.gtalkssms.xmpp.WorkgroupQueryListener;
import com.zaltetro.gtalkssms.xmpp.XmppMsg;
import com.zaltetro.gtalkssms.xmpp.XmppPasswordUpdater;
import com.zaltetro.gtalkssms.xmpp.XmppSender;
import com.zaltetro.gtalkssms.xmpp.XmppStatusStore;
import com.zaltetro.gtalkssms.xmpp.iq.QueryUserTag2Filter;
import com.zaltetro.gtalkssms.xmpp.iq.QueryUserTag2Listener;
import com.zaltetro.gtalkssms.xmpp.iq.QueryUserTag2Provider;
import com.zaltetro.gtalkssms.xmpp.iq.RosterIQFilter;
import com.zaltetro.gtalkssms.xmpp.iq.RosterIQListener;
import com.zaltetro.gtalkssms.xmpp.iq.RosterIQProvider;
import com.zaltetro.gtalkssms.xmpp.iq.TransferAcceptFilter;
import com.zaltetro.gtalkssms.xmpp.iq.TransferAcceptListener;
import com.zaltetro.gtalkssms.xmpp.iq.TransferAcceptProvider;
import com.zaltetro.gtalkssms.xmpp.iq.TransferInviteFilter;
import com.zaltetro.gtalkssms.xmpp.iq.TransferInviteListener;
import com.zaltetro.gtalkssms.xmpp.iq.TransferInviteProvider;
import com.zaltetro.gtalkssms.xmpp.iq.TransferOfflineFilter;
import com.zaltetro.gtalkssms.xmpp.iq.TransferOfflineListener;
import com.zaltetro.gtalkssms.xmpp.iq.TransferOfflineProvider;
import com.zaltetro.gtalkssms.xmpp.iq.TransferRejectFilter;
import com.zaltetro.gtalkssms.xmpp.iq.TransferRejectListener;
import com.zaltetro.gtalkssms.xmpp.iq.TransferRejectProvider;
import com.zaltetro.gtalkssms.xmpp.iq.WorkgroupIQFilter;
import com.zaltetro.gtalkssms.xmpp.iq.WorkgroupListener;
import com.zaltetro.gtalkssms.xmpp.iq.WorkgroupProvider;
import com.zaltetro.lib.media.ChatSender;
import com.zaltetro.util.IntentHelper;
import com.zaltetro.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.filter.OrFilter;
import org.jivesoftware.smack.filter.PacketExtensionFilter;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smackx.muc.MultiUserChat;

/**
 * Owns the XMPP connection and its state (1 已断开, 2 连接中, 3 已连接, 4 断开中, 5 等待连接,
 * 6 等待网络). changeState runs on MainService's worker thread; every state change is broadcast
 * as CONNECTION_CHANGED with old_state/new_state.
 */
public class ConnectionHub {

	/**
	 * Built under the class lock in getInstance, so concurrent first calls still create only one
	 * hub.
	 */
	private static ConnectionHub instance;

	private final Context context;
	private final AccountStore settings;

	final XmppClient xmppClient = new XmppClient();

	// 连接后通知的管理器 (XmppSender, PresenceManager, VCardManager, MucManager ...)
	private final List<ConnectionListener> listeners = new ArrayList<ConnectionListener>();

	private final XmppSender xmppSender;
	private final PresenceManager presenceManager;
	private final MucManager mucManager;
	private final OfflineMessageManager offlineMessageManager;

	/**
	 * Both fields are volatile so that threads other than the one running changeState read the
	 * latest value; state starts at 1, disconnected.
	 */
	private volatile XMPPConnection connection;
	private volatile int state = 1;

	// 重连: 5 s x n (n < 20), 之后每 5 分钟
	private int retryCount = 0;
	/**
	 * Bound to MainService's worker looper; getRetryHandler creates it lazily and rebuilds it when
	 * that looper changes.
	 */
	private Handler retryHandler;

	private ConnectionHub(Context ctx) {
		context = ctx.getApplicationContext();
		settings = AccountStore.getInstance(context);

		xmppSender = XmppSender.getInstance(context);
		xmppSender.addConnectionListener(this);
		presenceManager = PresenceManager.getInstance(context);
		presenceManager.addConnectionListener(this);
		VCardManager.getInstance(context).addConnectionListener(this);
		mucManager = MucManager.getInstance(context);
		mucManager.addConnectionListener(this);
		offlineMessageManager = OfflineMessageManager.getInstance(context);
		offlineMessageManager.addConnectionListener(this);
		BlacklistManager.getInstance(context).addConnectionListener(this);
		XmppPasswordUpdater.getInstance(context).addConnectionListener(this);

		// Registers the parsers for the custom IQ elements, by element name and namespace, in
		// Smack's process-wide ProviderManager; because the hub is a singleton, this runs once,
		// before any connection is built.
		ProviderManager pm = ProviderManager.getInstance();
		pm.addIQProvider("query-workgroup", IntentHelper.NS_WORKGROUP, new WorkgroupProvider());
		pm.addIQProvider("query", IntentHelper.NS_WORKGROUP_ROSTER, new RosterIQProvider());
		pm.addIQProvider("query-user-tag2", IntentHelper.NS_TAG, new QueryUserTag2Provider());
		pm.addIQProvider("transfer-chat-invite", IntentHelper.NS_WORKGROUP, new TransferInviteProvider());
		pm.addIQProvider("transfer-chat-accept", IntentHelper.NS_WORKGROUP, new TransferAcceptProvider());
		pm.addIQProvider("transfer-chat-reject", IntentHelper.NS_WORKGROUP, new TransferRejectProvider());
		pm.addIQProvider("transfer-chat-offline", IntentHelper.NS_WORKGROUP, new TransferOfflineProvider());
	}

	public static synchronized ConnectionHub getInstance(Context context) {
		if (instance == null) {
			instance = new ConnectionHub(context);
		}
		return instance;
	}

	public int getState() {
		return state;
	}

	/**
	 * Both adders append to the same list without checking for duplicates, so a listener added
	 * twice gets onConnected twice.
	 */
	public void addListener(ConnectionListener listener) {
		listeners.add(listener);
	}

	public void addConnectionListener(ConnectionListener listener) {
		listeners.add(listener);
	}

	/**
	 * Static, so code without a hub instance can send the same CONNECTION_CHANGED broadcast.
	 */
	public static void broadcastState(Context context, int oldState, int newState) {
		Intent intent = new Intent("com.zaltetro.gtalkssms.action.XMPP.CONNECTION_CHANGED");
		intent.putExtra("old_state", oldState);
		intent.putExtra("new_state", newState);
		context.sendBroadcast(intent);
	}

	/**
	 * Only a real change is stored and broadcast; setting the current state again does nothing.
	 */
	private void update(int newState) {
		int oldState = state;
		if (newState != oldState) {
			state = newState;
			XmppStatusStore.getInstance(context).setStatus(newState);
			broadcastState(context, oldState, newState);
		}
	}

	/**
	 * Any value other than 1, 3, 5 or 6 is ignored, and each branch does nothing when the hub is
	 * already in the target state. For example, from state 5, changeState(3) cancels the pending
	 * retry, drops the old connection, and connect() then ends in 3, 6, 5 or 1.
	 */
	public void changeState(int newState) {
		switch (newState) {
		case 3:
			if (state != 3) {
				// cleanup() runs before connect() so that a retry scheduled earlier cannot fire
				// during or after this attempt.
				cleanup();
				connect();
			}
			break;
		case 1:
			if (state != 1) {
				// Passes through 4, so listeners see the disconnecting step before the final 1.
				update(4);
				cleanup();
				update(1);
			}
			break;
		case 5:
		case 6:
			if (state != newState) {
				cleanup();
				update(newState);
				// Only state 5 schedules a timed retry; state 6 schedules nothing here.
				if (newState == 5) {
					scheduleRetry();
				}
			}
			break;
		default:
			break;
		}
	}

	private void connect() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// With no active network, or one that is not connected, the hub goes to 6 without
		// contacting the server.
		if (network == null || !network.isConnected()) {
			update(6);
			return;
		}
		update(2);

		ConnectionConfiguration config = new ConnectionConfiguration(settings.getServerHost(),
				settings.getServerPort(), ChatSender.domain);
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		config.setSASLAuthenticationEnabled(false);
		// Smack's own reconnection and its initial presence are both off: reconnects come from
		// scheduleRetry, and presence is sent separately through PresenceManager in goOnline and
		// goOffline.
		config.setReconnectionAllowed(false);
		config.setSendPresence(false);
		config.setSocketFactory(new ReadTimeoutSocketFactory());
		XMPPConnection conn = new XMPPConnection(config);

		try {
			conn.connect();
			addPacketListeners(conn);
			// The third argument, ChatSender.appName, becomes the XMPP resource of this login.
			conn.login(settings.getUsername(), settings.getPassword(), ChatSender.appName);
		} catch (XMPPException e) {
			Logger.d("login failed: " + e);
			// The failed connection is closed before the error is classified.
			disconnect(conn);
			XMPPError error = e.getXMPPError();
			// Any other XMPPException, including one that carries no XMPPError, goes to 5 and
			// schedules a retry.
			if (error != null && (error.getCode() == 401 || "not-authorized".equals(error.getCondition()))) {
				// 帐号或密码错误: 不再重连
				update(1);
				MainService.showNotification(e.getMessage(), null, false);
			} else {
				update(5);
				scheduleRetry();
			}
			return;
		}

		// The connection is published, and the retry counter reset, only after login has
		// succeeded.
		connection = conn;
		retryCount = 0;
		conn.addConnectionListener(new org.jivesoftware.smack.ConnectionListener() {
			public void connectionClosedOnError(Exception e) {
				Logger.d("connection closed on error: " + e);
				// Smack reports this on its own thread; posting moves the state change onto the
				// worker looper, and the state == 3 check skips it if the hub has already left the
				// connected state.
				getRetryHandler().post(new Runnable() {
					public void run() {
						if (state == 3) {
							changeState(5);
						}
					}
				});
			}

			public void connectionClosed() {
			}

			public void reconnectingIn(int seconds) {
			}

			public void reconnectionSuccessful() {
			}

			public void reconnectionFailed(Exception e) {
			}
		});

		// Listeners get onConnected before the state becomes 3, so anything that reacts to the
		// state 3 broadcast finds the managers already holding the connection.
		for (ConnectionListener listener : listeners) {
			listener.onConnected(conn);
		}
		update(3);
	}

	private void addPacketListeners(XMPPConnection conn) {
		// Casts to Message without checking; in the AndFilters below it always comes after a
		// MessageTypeFilter, which turns away every other packet first.
		PacketFilter hasBody = new PacketFilter() {
			public boolean accept(Packet packet) {
				return ((Message) packet).getBody() != null;
			}
		};
		conn.addPacketListener(new IncomingMessageListener(context),
				new AndFilter(new MessageTypeFilter(Message.Type.chat), hasBody));
		conn.addPacketListener(new GroupChatPacketListener(context),
				new AndFilter(new MessageTypeFilter(Message.Type.groupchat), hasBody));

		// Workgroup data messages carry one of three extensions in the workgroup namespace;
		// addFilter adds the third one to the OR.
		OrFilter workgroupData = new OrFilter(
				new PacketExtensionFilter("query-workgroup", IntentHelper.NS_WORKGROUP),
				new PacketExtensionFilter("query-roster", IntentHelper.NS_WORKGROUP));
		workgroupData.addFilter(new PacketExtensionFilter("history", IntentHelper.NS_WORKGROUP));
		conn.addPacketListener(new WorkgroupQueryListener(context),
				new AndFilter(new PacketTypeFilter(Message.class), workgroupData));

		// Each custom IQ has its own filter and listener; the providers registered in the
		// constructor build these IQ objects from the XML.
		conn.addPacketListener(new WorkgroupListener(context), new WorkgroupIQFilter());
		conn.addPacketListener(new RosterIQListener(context), new RosterIQFilter());
		conn.addPacketListener(new QueryUserTag2Listener(context), new QueryUserTag2Filter());
		conn.addPacketListener(new TransferInviteListener(context), new TransferInviteFilter());
		conn.addPacketListener(new TransferAcceptListener(context), new TransferAcceptFilter());
		conn.addPacketListener(new TransferRejectListener(context), new TransferRejectFilter());
		conn.addPacketListener(new TransferOfflineListener(context), new TransferOfflineFilter());
	}

	private Handler getRetryHandler() {
		// Rebuilt when it is missing or when MainService's worker looper is no longer the one it
		// was made with, so posts always go to the current looper.
		if (retryHandler == null || retryHandler.getLooper() != MainService.getWorkerLooper()) {
			retryHandler = new Handler(MainService.getWorkerLooper());
		}
		return retryHandler;
	}

	private void scheduleRetry() {
		// The delay grows by 5 s per attempt for the first 20 attempts, then stays at 5 minutes.
		// With retryCount at 0 it is 5 s, at 3 it is 20 s, at 19 it is 100 s, and from 20 on it is
		// 300 s.
		long delay = (retryCount < 20) ? 5000L * (retryCount + 1) : 5 * 60 * 1000L;
		retryCount++;
		getRetryHandler().postDelayed(new Runnable() {
			public void run() {
				// The retry does not call connect() directly; it starts MainService with the
				// CONNECT action.
				context.startService(new Intent("com.zaltetro.gtalkssms.action.CONNECT")
						.setClass(context, MainService.class));
			}
		}, delay);
	}

	private void cleanup() {
		// Passing null removes every pending callback on the handler, not just the latest retry.
		if (retryHandler != null) {
			retryHandler.removeCallbacksAndMessages(null);
		}
		// connection is set to null before the disconnect, so sendMessage sees no connection and
		// queues offline instead of using one that is closing.
		final XMPPConnection conn = connection;
		connection = null;
		if (conn != null) {
			disconnect(conn);
		}
	}

	// 在守护线程中断开, 最多等待 10 秒
	private static void disconnect(final XMPPConnection conn) {
		// Waiting at most 10 s keeps a stuck disconnect from holding up the state machine any
		// longer, and a daemon thread does not keep the process alive; exceptions thrown by
		// disconnect are dropped.
		Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					conn.disconnect();
				} catch (Exception e) {
				}
			}
		});
		t.setDaemon(true);
		t.start();
		try {
			t.join(10000);
		} catch (InterruptedException e) {
		}
	}

	public void goOnline() {
		presenceManager.setAvailable();
	}

	public void goOffline() {
		presenceManager.setAway();
	}

	/**
	 * The type "groupchat" sends a group message; any other value, including null, sends a chat
	 * message.
	 */
	public void sendMessage(XmppMsg msg, String to, String type) {
		Message message = new Message(to);
		message.setBody(msg.toString());
		if ("groupchat".equals(type)) {
			message.setType(Message.Type.groupchat);
		} else {
			message.setType(Message.Type.chat);
			if ("workgroupchat".equals(type)) {
				// 客服之间的消息, 对方按 thread "agent" 归类
				message.setThread("agent");
			}
		}

		// The volatile field is read once, so a concurrent cleanup() cannot set it to null between
		// the check and the send.
		XMPPConnection conn = connection;
		if (conn == null || !conn.isAuthenticated()) {
			offlineMessageManager.saveOfflineMessage(message);
			return;
		}
		// Rooms that MucManager knows are sent through their MultiUserChat; any other address goes
		// out as a plain packet.
		MultiUserChat muc = mucManager.findChatByRoom(to);
		try {
			if (muc != null) {
				muc.sendMessage(message);
			} else {
				conn.sendPacket(message);
			}
		} catch (XMPPException e) {
			// A failed send is queued the same way as a message written while offline, so it is
			// not dropped.
			offlineMessageManager.saveOfflineMessage(message);
		}
	}

	public void sendWorkgroupMessage(String workgroupJid, String userJid, String body) {
		sendMessage(new XmppMsg(body), userJid, "chat");
	}

	public void sendMucMessage(String room, String body) {
		sendMessage(new XmppMsg(body), room, "groupchat");
	}

	public void queryWorkgroup() {
		xmppSender.queryWorkgroup();
	}

	public void queryWorkgroupRoster() {
		xmppSender.queryWorkgroupRoster();
	}

	public void requestHistory(String workgroupJid) {
		xmppSender.requestHistory(workgroupJid);
	}

	public void acceptWorkgroupChat(String workgroupJid, String userJid, String nickname) {
		xmppSender.acceptChat(workgroupJid, userJid, nickname);
	}

	public void queryUserTag(String username) {
		xmppSender.queryUserTag(username);
	}

	public void queryRemark(String workgroupJid, String username) {
		xmppSender.queryRemark(workgroupJid, username);
	}

	public void saveRemark(String workgroupJid, String username, String remark, String remarkNickname) {
		xmppSender.saveRemark(workgroupJid, username, remark, remarkNickname);
	}

	public void closeSession(String workgroupJid, String username) {
		xmppSender.closeSession(workgroupJid, username);
	}

	public void requestRate(String workgroupJid, String username) {
		xmppSender.requestRate(workgroupJid, username);
	}

	public void transferChat(String workgroupJid, String userJid, String agent, String content) {
		xmppSender.transferChat(workgroupJid, userJid, agent, content);
	}

	public void acceptTransferChat(String workgroupJid, String userJid, String agent, String content) {
		xmppSender.acceptTransfer(workgroupJid, userJid, agent, content);
	}

	public void rejectTransferChat(String workgroupJid, String userJid, String agent, String content) {
		xmppSender.rejectTransfer(workgroupJid, userJid, agent, content);
	}

	/**
	 * The client part MainService tears down in onDestroy: the network receiver registered in
	 * MainService.onCreate and any pending reconnect.
	 */
	class XmppClient {
		/**
		 * Removes every pending retry on the handler; the connection and the state are not changed
		 * here.
		 */
		void onDestroy() {
			NetworkConnectivityReceiver.unregister();
			if (retryHandler != null) {
				retryHandler.removeCallbacksAndMessages(null);
			}
		}
	}
}
