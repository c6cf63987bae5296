/*
 * Long-running service that owns the shared XMPP connection hub and turns incoming intents into
 * connection state changes, outgoing messages, workgroup requests and notifications.
 * onStartCommand hands each intent to a ServiceHandler on a dedicated worker thread. There,
 * handleIntent first applies connect, disconnect, toggle and network changes, then runs the
 * action's request on the hub. Connection-changed broadcasts come back through
 * ConnectionChangeReceiver, which refreshes the status notification and requeues the intent. Most
 * state is static, so helpers such as postCommand and showNotification work only after onCreate
 * has set the handlers, context and settings.
 */
package com.zaltetro.gtalkssms;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;

import com.zaltetro.gtalkssms.receivers.NetworkConnectivityReceiver;
import com.zaltetro.gtalkssms.receivers.PublicIntentReceiver;
import com.zaltetro.gtalkssms.xmpp.XmppMsg;
import com.zaltetro.gtalkssms.xmpp.XmppStatusStore;
import com.zaltetro.lib.media.ChatUtils;
import com.zaltetro.ui.activity.DrawableIds;
import com.zaltetro.ui.activity.KFChatActivity;
import com.zaltetro.ui.activity.MainActivity;
import com.zaltetro.ui.activity.R;
import com.zaltetro.util.FileDownloader;
import com.zaltetro.util.FileStorage;
import com.zaltetro.util.ToastRunnable;

import java.util.Calendar;
import java.util.List;

import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.util.StringUtils;

public class MainService extends Service {

	/**
	 * Set by updateListeners: true while the hub is in any state other than disconnected.
	 */
	private static boolean listening = false;

	/**
	 * Shared hub. It is null until the first handleIntent creates it and again after onDestroy,
	 * and getConnectionState reports null as state 1.
	 */
	private static ConnectionHub connection;

	private static BroadcastReceiver connectionReceiver;


	private final IBinder binder = new ServiceBinder(this);

	private static Context appContext;
	private static AccountStore settings;

	private static NotificationManager notificationManager;
	private static PowerManager powerManager;

	private static PowerManager.WakeLock wakeLock;

	/**
	 * Id of the worker HandlerThread; handleIntent refuses to run on any other thread.
	 */
	private long workerThreadId;

	/**
	 * Bound to the looper of the thread that first loads this class; toasts are posted through it.
	 */
	private static volatile Handler uiHandler = new Handler();

	// 记录当前service是否在后台进程中运行
	public static boolean running = false;

	/**
	 * commandHandler and workerHandler share this looper, so queued commands and posted work run
	 * in order on one thread.
	 */
	private static volatile Looper workerLooper;

	/**
	 * Read by postCommand without locking. While it is null, before onCreate, commands are
	 * dropped.
	 */
	private static volatile ServiceHandler commandHandler;

	private static Handler workerHandler;

	/**
	 * Opens MainActivity from the status notification; built in onCreate.
	 */
	private static PendingIntent activityIntent = null;

	/**
	 * Service intent carrying a ring stop command, built in onCreate.
	 */
	private static PendingIntent stopRingIntent = null;

	public MainService() {
		super();
	}

	/**
	 * Resolves a status icon by reflecting on DrawableIds for a field named status_<colour>_
	 * followed by the configured colour suffix. State 0 maps to green, 1 to orange, 2 to red and 3
	 * to blue. A missing field, or any other state, leaves the result 0.
	 */
	private int getStatusIcon(int state) {
		String suffix = settings.colorSuffix;
		int resourceId = 0;

		switch (state) {
		case 0:

			try {
				resourceId = DrawableIds.class.getField("status_green_" + suffix)
						.getInt(null);
			} catch (Exception e) {
			}

			break;
		case 1: // orange for disconnecting and connecting

			try {
				resourceId = DrawableIds.class.getField("status_orange_" + suffix)
						.getInt(null);
			} catch (Exception e) {
			}

			break;
		case 2: // red for off

			try {
				resourceId = DrawableIds.class.getField("status_red_" + suffix)
						.getInt(null);
			} catch (Exception e) {
			}

			break;
		case 3: // blue for waiting to connect

			try {
				resourceId = DrawableIds.class.getField("status_blue_" + suffix)
						.getInt(null);
			} catch (Exception e) {
			}
		}

		return resourceId;
	}

	// 连接状态: 1 已断开, 2 连接中, 3 已连接, 4 断开中, 5/6 等待连接
	void updateStatusNotification(int oldState, int newState) {
		// With the foreground option off, nothing is posted, and the presence push on connect
		// below is skipped too.
		if (settings.foregroundEnabled) {
			NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
			builder.setWhen(System.currentTimeMillis());

			switch (newState) {
			case 1: {
				builder.setContentText(getString(R.string.main_service_disconnected));
				builder.setSmallIcon(getStatusIcon(2));
				break;
			}
			case 2: {
				builder.setContentText(getString(R.string.main_service_connecting));
				builder.setSmallIcon(getStatusIcon(1));
				break;
			}
			case 3: {
				builder.setContentText(getString(R.string.main_service_connected));
				builder.setSmallIcon(R.drawable.launcher_icon_silver);

				// Reaching the connected state reapplies the saved presence: offline mode sends
				// goOffline, and any other mode sends goOnline.
				if (settings.getStatusMode().equals("offline")) {
					connection.goOffline();
				} else {
					connection.goOnline();
				}
				break;
			}
			case 4: {
				builder.setContentText(getString(R.string.main_service_disconnecting));
				builder.setSmallIcon(getStatusIcon(1));
				break;
			}
			case 5:
			case 6: {
				builder.setContentText(getString(R.string.main_service_waiting_to_connect));
				builder.setSmallIcon(getStatusIcon(3));
				break;
			}
			// Unknown states, including 0 from a missing extra, leave the current notification as
			// it is.
			default: {
				return;
			}
			}

			builder.setContentIntent(activityIntent);
			builder.setContentTitle("\u5fae\u5ba2\u670d");
			// Id 1 keeps a single status notification, which each new state replaces.
			startForeground(1, builder.getNotification());
		}
	}

	/**
	 * All these toast helpers route to the string overload. That overload posts to uiHandler, so
	 * they can be called from the worker thread. appContext must already be set by onCreate.
	 */
	public static void showNotification(final int resId, final String body) {
		showNotification(appContext.getString(resId), body, true);
	}

	public static void showNotification(final int resId, final String body, final boolean longDuration) {
		showNotification(appContext.getString(resId), body, longDuration);
	}

	public static void showNotification(final String title, final String body,
			final boolean longDuration) {
		uiHandler.post(new ToastRunnable(title, body, appContext, longDuration));
	}

	/**
	 * Queues an intent for the worker thread, with its start id in arg1. The handler is read once
	 * into a local, so the null check and the send use the same reference. While no handler exists
	 * yet, it returns false and the intent is dropped.
	 */
	public static boolean postCommand(final int startId, final Intent intent) {
		final Handler tmpHandler = commandHandler;
		final boolean ok = tmpHandler != null;

		if (ok) {
			final Message msg = tmpHandler.obtainMessage();
			msg.arg1 = startId;
			msg.obj = intent;
			tmpHandler.sendMessage(msg);
		}

		return ok;
	}

	/**
	 * With start id 0, the stopSelfResult at the end of handleIntent matches no real start
	 * request, so this command cannot stop the service.
	 */
	public static boolean postCommand(final Intent intent) {
		return postCommand(0, intent);
	}

	/**
	 * Maps the hub state to the listening flag: 1 turns it off, 2 to 6 turn it on, and any other
	 * value throws IllegalStateException. Returns its argument unchanged, e.g. 3 in, 3 out, with
	 * listening now true.
	 */
	private int updateListeners(final int initialState) {
		int newState = 0;

		switch (initialState) {
		case 1:
			newState = 0;
			break;
		case 2:
		case 3:
		case 4:
		case 5:
		case 6: {
			newState = 1;
			break;
		}
		default: {
			throw new IllegalStateException(
					"updateListeners found invalid  int: " + initialState);
		}
		}

		if ((newState != 0) && (!listening)) {
			listening = true;

		} else if (newState == 0) {
			listening = false;
		}

		return (initialState);
	}

	/**
	 * Builds the tap action for a new-message notification. Thread "agent" opens KFChatActivity as
	 * a roster chat; anything else, including null, opens it as a visitor chat. For user@host/res
	 * the username is user and the resource is res. The request code is the hash of that user
	 * part, so a later message from the same user updates this PendingIntent's extras instead of
	 * adding another.
	 */
	private PendingIntent createChatIntent(String from, String nickname,
			String thread) {
		Intent intent = new Intent(this, KFChatActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (thread != null && thread.equals("agent"))
			intent.putExtra("type", "roster");
		else
			intent.putExtra("type", "visitor");

		intent.putExtra("username", StringUtils.parseName(from));

		intent.putExtra("nickname", nickname);
		intent.putExtra("resource", StringUtils.parseResource(from));
		return PendingIntent.getActivity(this, StringUtils.parseName(from).hashCode(), intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
	}

	protected static Looper getWorkerLooper() {
		return workerLooper;
	}

	/**
	 * Checks only the top activity of the most recent task, comparing full class names.
	 */
	private boolean isActivityForeground(String activityName) {
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);
		if (taskList.size() > 0) {
			String strRunningActivityName = taskList.get(0).topActivity
					.getClassName();
			if (activityName.equals(strRunningActivityName))
				return true;
		}
		return false;
	}

	public static Handler getWorkerHandler() {
		return workerHandler;
	}

	/**
	 * Acquires only when the lock is not already held, so it is held at most once and a single
	 * release frees it.
	 */
	public static void acquireWakeLock() {
		if (!wakeLock.isHeld()) {
			wakeLock.acquire();
		}
	}

	/**
	 * Registers for hub state broadcasts before obtaining the hub, so broadcasts sent from then on
	 * reach ConnectionChangeReceiver.
	 */
	private void initConnection() {
		connectionReceiver = new ConnectionChangeReceiver(this);

		IntentFilter connFilter = new IntentFilter(
				"com.zaltetro.gtalkssms.action.XMPP.CONNECTION_CHANGED");
		registerReceiver(connectionReceiver, connFilter);

		connection = ConnectionHub.getInstance(this);
	}

	/**
	 * A missing hub counts as disconnected (1).
	 */
	public int getConnectionState() {
		return (connection == null) ? 1
				: connection.getState();
	}

	/**
	 * Applies quiet hours and alert preferences, then posts with type as the id. A later call with
	 * the same type therefore replaces the earlier notification.
	 */
	public void postNotification(final int type, final Notification notification) {

		final Calendar nowAndroidTime = Calendar.getInstance();
		int nowHour = nowAndroidTime.get(Calendar.HOUR_OF_DAY);
		int nowMinute = nowAndroidTime.get(Calendar.MINUTE);
		int startTimeHour = settings.getInt("quiet_time_start_hour", 23);
		int startTimeMin = settings.getInt("quiet_time_start_minute", 30);
		int stopTimeHour = settings.getInt("quiet_time_stop_hour", 7);
		int stopTimeMin = settings.getInt("quiet_time_stop_minute", 30);
		// Times are minutes since midnight. The defaults give a window from 1410 (23:30) to 450
		// (7:30), and 22:15 becomes 1335. Sound and vibration are used only when ChatUtils reports
		// the current minute as outside that window.
		if (ChatUtils.outsideQuietWindow(nowHour * 60 + nowMinute, startTimeHour * 60 + startTimeMin,
				stopTimeHour * 60 + stopTimeMin)) {

			// 默认情况下，新消息提醒既有声音也有震动

			if (settings.getBoolean("new_message_vibrate", true)
					&& settings.getBoolean("new_message_voice", true))
				notification.defaults = Notification.DEFAULT_VIBRATE
						| Notification.DEFAULT_SOUND;
			else if (settings.getBoolean("new_message_vibrate", true))
				notification.defaults = Notification.DEFAULT_VIBRATE;
			else if (settings.getBoolean("new_message_voice", true))
				notification.defaults = Notification.DEFAULT_SOUND;
			else {
				// With both sound and vibration turned off, only the light is used, the same as
				// inside quiet hours.
				notification.defaults = Notification.DEFAULT_LIGHTS;
			}
		} else {
			notification.defaults = Notification.DEFAULT_LIGHTS;
		}
		// The LED blinks blue, one second on and one second off, in every case.
		notification.ledARGB = Color.BLUE;
		notification.ledOnMS = 1000; // Set led blink
		notification.ledOffMS = 1000;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;

		notificationManager.notify(type, notification);
	}

	/**
	 * Runs each queued command on the worker thread in three steps. First come connection state
	 * changes keyed on the action, then a refresh of the listening flag, then the action's request
	 * to the hub or its notification. Afterwards the service stops for this start id if the hub
	 * has ended up disconnected.
	 */
	protected void handleIntent(final Intent intent, final int startId) {
		if (connection == null) {
			// Created lazily here, so the first command after onCreate or after onDestroy builds
			// the hub.
			initConnection();
		}

		// newState ==disconnect
		if (intent.getBooleanExtra("force", false)
				&& intent.getBooleanExtra("disconnect", false)) {
			// A forced disconnect is applied before the action is examined, whatever the action
			// is.
			connection.changeState(1);
		}

		// Only the worker thread created in onCreate may run the state machine.
		if (Thread.currentThread().getId() != workerThreadId) {
			throw new IllegalThreadStateException();
		}

		final String action = intent.getAction();
		// State before this command; the branches below choose their transitions from it.
		final int initialState = getConnectionState();

		if (action.equals("com.zaltetro.gtalkssms.action.CONNECT")) {

			// CONNECT with the disconnect extra acts as a disconnect.
			if (intent.getBooleanExtra("disconnect", false)) {
				connection.changeState(1);

			} else {
				connection.changeState(3);
			}
		} else if (action.equals("com.zaltetro.gtalkssms.action.DISCONNECT")) {

			connection.changeState(1);

		} else if (action.equals("com.zaltetro.gtalkssms.action.TOGGLE")) {

			// TOGGLE connects from disconnected or disconnecting, and disconnects from connecting,
			// connected or waiting; e.g. state 4 goes to 3.
			switch (initialState) {

			case 1:
			case 4: {
				connection.changeState(3);
				break;
			}
			case 2:
			case 3:
			case 5:
			case 6: {

				connection.changeState(1);
				break;
			}

			default: {
				throw new IllegalStateException(
						"Unkown initialState while handling"
								+ "com.zaltetro.gtalkssms.action.TOGGLE");

			}

			}
		} else if (action
				.equals("com.zaltetro.gtalkssms.action.NETWORK_STATUS_CHANGED")) {

			boolean networkChanged = intent.getBooleanExtra("networkChanged",
					false);
			boolean connectedOrConnecting = intent.getBooleanExtra(
					"connectedOrConnecting", true);
			boolean connected = intent.getBooleanExtra("connected", true);

			// Losing the network while connecting or connected parks the hub in waiting (6), and
			// regaining it while waiting reconnects. The missing-extra defaults are true for
			// connectedOrConnecting and connected, so a waiting hub reconnects when they are
			// absent.
			if (!connectedOrConnecting
					&& ((initialState == 3) || (initialState == 2))) {

				connection.changeState(6);

			} else if (connected
					&& ((initialState == 5) || (initialState == 6))) {

				connection.changeState(3);

			} else if (networkChanged
					&& (initialState == 3)) {

				// A changed network while connected forces a full reconnect by disconnecting
				// first.
				connection.changeState(1);
				connection.changeState(3);

			}

		}

		// Uses the state after the transitions above, not initialState.
		updateListeners(getConnectionState());

		if (action.equals("com.zaltetro.gtalkssms.action.SEND")) {

			// A parcelled message takes precedence; otherwise one is built from the plain message
			// text.
			XmppMsg msg = intent.getParcelableExtra("xmppMsg");
			if (msg == null) {
				String body = intent.getStringExtra("message");
				msg = new XmppMsg(body);
			}
			connection.sendMessage(msg, intent.getStringExtra("to"), intent
					.getStringExtra("type"));

		}
		
		// XMPP - 用户聊天发送|接口
		else if (action.equals("com.zaltetro.xmpp.action.SEND_WORKGROUP_MESSAGE")) {
			String to = intent.getStringExtra("workgroupjid");
			String from = intent.getStringExtra("userjid");

			String message = intent.getStringExtra("body");

			connection.sendWorkgroupMessage(to, from, message);
		}
		// XMPP - 群聊消息发送|接口
		else if (action.equals("com.zaltetro.xmpp.action.SEND_MUC_MESSAGE")) {
			String to = intent.getStringExtra("mucjid");

			String message = intent.getStringExtra("body");

			connection.sendMucMessage(to, message);
		}
		// XMPP - 新消息|System Notice
		else if (action.equals("com.zaltetro.gtalkssms.action.XMPP.MESSAGE_RECEIVED")) {
			// Each wake lock acquired in these branches is released at the end of the same branch.
			acquireWakeLock();
			String message = intent.getStringExtra("message"); // 消息内容
			String from = intent.getStringExtra("from"); // 谁发过来的
			String nickname = intent.getStringExtra("nickname"); // 消息来源名称
			String type = intent.getStringExtra("type"); // 消息来源
			String thread = intent.getStringExtra("thread"); // agent或visitor

			// The new-message notification is shown only when none of the listed chat screens is
			// on top.
			if (!isActivityForeground("com.zaltetro.ui.activity.MainActivity")
					&& !isActivityForeground("com.zaltetro.ui.activity.KFChatActivity")
					&& !isActivityForeground("com.zaltetro.ui.activity.ChatWeixinActivity")
					&& !isActivityForeground("com.zaltetro.ui.activity.MUCChatActivity")
					&& !isActivityForeground("com.zaltetro.ui.activity.MUCPrivateChatActivity"))
				showNewMessageNotification(message, from, nickname, type,
						thread);

			// 下载声音文件
			if (message.trim().startsWith("http")
					&& message.trim().endsWith(".amr")) {
				// Voice messages are links ending in .amr. The local file name is the text after
				// the last '/'.
				String[] tempArray = message.split("/");
				String fileName = FileStorage.getVoiceFilePath(tempArray[tempArray.length - 1]);

				FileDownloader fileDownloader = new FileDownloader();
				fileDownloader.downloadAsync(appContext, fileName, message);
			}
			wakeLock.release();
		}
		// XMPP - Presence Change
		else if (action.equals("com.zaltetro.gtalkssms.action.XMPP.PRESENCE_CHANGED")) {
			acquireWakeLock();
			Presence.Type type = (Presence.Type) intent
					.getSerializableExtra("type");
			String from = intent.getStringExtra("from");
			if (type.equals(Presence.Type.subscribe)) {

			}
			wakeLock.release();
		}
		// XMPP - 用户登陆后请求工作组|接口
		else if (action.equals("com.zaltetro.XMPP_QUERY_WORKGROUP")) {

			queryWorkgroup();
		}
		// XMPP - 用户请求一个服务|初始化聊天记录接口
		else if (action.equals("com.zaltetro.XMPP_QUERY_WORKGROUP_ROSTER")) {

			queryWorkgroupRoster();
		}
		// XMPP - 用户请求一个服务|初始化聊天记录接口
		else if (action.equals("com.zaltetro.XMPP_QUERY_WORKGROUP_HISTORY")) {
			String workgroupJID = intent.getStringExtra("workgroupjid");
			requestHistory(workgroupJID);
		}
		// XMPP - 接受聊天|接口
		else if (action.equals("com.zaltetro.XMPP_ACCEPT_WORKGROUP_CHAT")) {
			String workgroupJID = intent.getStringExtra("workgroupjid");
			String username = intent.getStringExtra("userjid");
			String nickname = intent.getStringExtra("nickname");
			acceptWorkgroupChat(workgroupJID, username, nickname);
		}
		// KeFu - 客服上线|接口
		else if (action.equals("com.zaltetro.XMPP_ONLINE_STATUS")) {

			connection.goOnline();
		}
		// KeFu - 客服离线|接口
		else if (action.equals("com.zaltetro.XMPP_OFFLINE_STATUS")) {

			connection.goOffline();
		}

		// KeFu - 获取个人信息|接口
		else if (action.equals("com.zaltetro.XMPP_QUERY_VCARD")) {
	
		}
		// 查询用户标签|接口
		else if (action.equals("com.zaltetro.API_QUERY_USER_TAG2")) {
			final String username = intent.getStringExtra("username");

			connection.queryUserTag(username);

		}
		// 查询备注|接口
		else if (action.equals("com.zaltetro.XMPP_QUERY_REAMRK")) {
			final String workgroupJID = intent.getStringExtra("workgroupjid");
			final String username = intent.getStringExtra("username");
			connection.queryRemark(workgroupJID, username);

		}
		// 保存备注|接口
		else if (action.equals("com.zaltetro.XMPP_SAVE_REAMRK")) {
			final String workgroupJID = intent.getStringExtra("workgroupjid");
			final String username = intent.getStringExtra("username");
			final String remark = intent.getStringExtra("remark");
			final String remarkNickname = intent.getStringExtra("nickname");

			connection.saveRemark(workgroupJID, username, remark, remarkNickname);

		}
		// 关闭会话|接口
		else if (action.equals("com.zaltetro.XMPP_CLOSE_SESSION")) {
			final String workgroupJID = intent.getStringExtra("workgroupjid");
			final String username = intent.getStringExtra("username");

			connection.closeSession(workgroupJID, username);

		}
		// 请求查询满意度|接口
		else if (action.equals("com.zaltetro.XMPP_REQUEST_RATE")) {
			final String workgroupJID = intent.getStringExtra("workgroupjid");
			final String username = intent.getStringExtra("username");

			connection.requestRate(workgroupJID, username);

		}
		// 转移会话 | RequestTransfer
		else if (action.equals("com.zaltetro.XMPP_TRANSFER_CHAT")) {
			final String workgroup = intent.getStringExtra("workgroupjid");
			final String fromjid = intent.getStringExtra("userjid");
			final String tojid = intent.getStringExtra("agent");
			final String content = intent.getStringExtra("content");

			connection.transferChat(workgroup, fromjid, tojid,
						content);

		}
		// 接受转移会话 | AcceptTransfer
		else if (action.equals("com.zaltetro.XMPP_ACCEPT_TRANSFER_CHAT")) {
			final String workgroup = intent.getStringExtra("workgroupjid");
			final String fromjid = intent.getStringExtra("userjid");
			final String tojid = intent.getStringExtra("agent");
			final String content = intent.getStringExtra("content");

			connection.acceptTransferChat(workgroup, fromjid, tojid,
					content);

		}
		// 拒绝转移会话|RejectTransfer
		else if (action.equals("com.zaltetro.XMPP_REJECT_TRANSFER_CHAT")) {
			final String workgroup = intent.getStringExtra("workgroupjid");
			final String fromjid = intent.getStringExtra("userjid");
			final String tojid = intent.getStringExtra("agent");
			final String content = intent.getStringExtra("content");

			connection.rejectTransferChat(workgroup, fromjid, tojid,
					content);

		}
		 else if (action
					.equals("com.zaltetro.gtalkssms.action.SEND.VOICE_PICTURE")) {
				acquireWakeLock();
				String title = intent.getStringExtra("title");
				String content = intent.getStringExtra("content");

				// Voice or picture sends, and the transfer notices below, replace the ongoing
				// foreground notification through showForegroundNotification.
				showForegroundNotification(title, content);
				wakeLock.release();
			} else if (action
					.equals("com.zaltetro.TRANSFER_CHAT_ACCEPT_NOTIFICATION")) {
				acquireWakeLock();
				String title = intent.getStringExtra("title");
				String content = intent.getStringExtra("content");
				showTransferNotice(title, content);
				wakeLock.release();
			} else if (action
					.equals("com.zaltetro.TRANSFER_CHAT_INVITE_NOTIFICATION")) {
				acquireWakeLock();
				String title = intent.getStringExtra("title");
				String content = intent.getStringExtra("content");
				showTransferNotice(title, content);
				wakeLock.release();
			} else if (action
					.equals("com.zaltetro.TRANSFER_CHAT_REJECT_NOTIFICATION")) {
				acquireWakeLock();
				String title = intent.getStringExtra("title");
				String content = intent.getStringExtra("content");
				showTransferNotice(title, content);
				wakeLock.release();
			} else if (action
					.equals("com.zaltetro.TRANSFER_CHAT_OFFLINE_NOTIFICATION")) {
				acquireWakeLock();
				String title = intent.getStringExtra("title");
				String content = intent.getStringExtra("content");
				showTransferNotice(title, content);
				wakeLock.release();
			} else if (action.equals("com.zaltetro.gtalkssms.action.XMPP.CONNECTION_CHANGED")) {

			} else if (action.equals("com.zaltetro.gtalkssms.action.CONNECT")
					|| action.equals("com.zaltetro.gtalkssms.action.DISCONNECT")
					|| action.equals("com.zaltetro.gtalkssms.action.TOGGLE")) {

			} else if (action.equals("com.zaltetro.gtalkssms.action.NETWORK_STATUS_CHANGED")) {

			}

		// stopSelfResult stops the service only if startId is the latest start, so commands queued
		// after this one keep it running.
		if (getConnectionState() == 1) {
			stopSelfResult(startId);
		}
	}

	public void requestHistory(String workgroupJID) {
		connection.requestHistory(workgroupJID);
	}

	public void showTransferNotice(String title, String content) {
		showForegroundNotification(title, content);
	}

	public void acceptWorkgroupChat(String workgroupJID, String from,
			String nickname) {

		connection.acceptWorkgroupChat(workgroupJID, from,
				nickname);
	}

	/**
	 * Posts with the hash of the sender's user part as the id, so repeated messages from one
	 * sender collapse into one notification.
	 */
	public void showNewMessageNotification(String message, String from,
			String nickname, String type, String thread) {
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this);

		builder.setTicker("您收到一条新消息!")
				.setContentTitle(getString(R.string.app_name));
		builder.setContentText("您收到一条新消息!");

		builder.setSmallIcon(R.drawable.launcher_icon_silver);
		builder.setContentIntent(createChatIntent(from, nickname, thread));
		builder.setAutoCancel(true).setWhen(System.currentTimeMillis());

		postNotification(StringUtils.parseName(from).hashCode(), builder.getNotification());

	}

	/**
	 * Ongoing notification that puts the service in the foreground under id 123456789, apart from
	 * the status notification's id 1; tapping it opens MainActivity.
	 */
	public void showForegroundNotification(String title, String text) {
		int icon = R.drawable.launcher_icon_silver;
		long when = System.currentTimeMillis();
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
		builder.setSmallIcon(icon).setTicker(text).setWhen(when).setOngoing(true);
		Intent notificationIntent = new Intent(this, MainActivity.class);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		builder.setContentTitle(this.getString(R.string.app_name)).setContentText(text)
				.setContentIntent(contentIntent);

		startForeground(123456789, builder.getNotification());
	}

	public void queryWorkgroup() {
		connection.queryWorkgroup();
	}

	public void queryWorkgroupRoster() {
		connection.queryWorkgroupRoster();
	}

	@Override
	public IBinder onBind(final Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		// Sets up the managers, settings and worker thread. commandHandler becomes non-null here,
		// which is what lets postCommand queue anything.
		super.onCreate();
		NetworkConnectivityReceiver.register(this);
		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
				" WakeLock");
		settings = AccountStore.getInstance(this);
		final HandlerThread thread = new HandlerThread(".Service");
		thread.start();
		// Recorded for the thread check in handleIntent.
		workerThreadId = thread.getId();
		workerLooper = thread.getLooper();
		commandHandler = new ServiceHandler(this, workerLooper);
		workerHandler = new Handler(workerLooper);
		appContext = this;
		Intent stopRingCommand = new Intent(
				"com.zaltetro.gtalkssms.action.COMMAND");
		stopRingCommand.putExtra("cmd", "ring");
		stopRingCommand.putExtra("args", "stop");
		stopRingCommand.setClass(this.getBaseContext(), MainService.class);
		stopRingIntent = PendingIntent.getService(this.getBaseContext(), 0,
				stopRingCommand, PendingIntent.FLAG_UPDATE_CURRENT);

		activityIntent = PendingIntent
				.getActivity(this, 0, new Intent(this, MainActivity.class), 0);

		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		running = true;

		// On Gingerbread and later, the service reconnects at creation when the saved status
		// differs from the current one, unless the saved status is 4. The current status is 1 when
		// no hub exists yet. Older versions do this in onStartCommand on a null intent instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			int savedStatus = XmppStatusStore.getInstance(this).getStatus();
			int currentStatus = (connection == null) ? 1
					: connection.getState();

			if ((savedStatus != currentStatus) && savedStatus != 4) {
				this.startService(new Intent("com.zaltetro.gtalkssms.action.CONNECT").setClass(this, MainService.class));
			}
		}
		PublicIntentReceiver.register(this);

	}

	@Override
	public void onDestroy() {
		// Disconnects and tears down the hub before quitting the worker looper. It also clears the
		// static hub, so a later handleIntent creates a new one.
		PublicIntentReceiver.unregister();
		running = false;
		if (connection != null) {
			unregisterReceiver(connectionReceiver);
			connectionReceiver = null;

			connection.changeState(1);

			connection.xmppClient.onDestroy();

			connection = null;
		}
		// quit discards any commands still queued on the worker looper.
		workerLooper.quit();

		super.onDestroy();
	}

	@Override
	public int onStartCommand(final Intent intent, final int flags,
			final int startId) {
	
		// A null intent means the system restarted the sticky service.
		if (intent == null) {

			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
				this.startService(new Intent("com.zaltetro.gtalkssms.action.CONNECT").setClass(this, MainService.class));
			}

		} else if (intent.getAction().equals("com.zaltetro.gtalkssms.action.BROADCAST_STATUS")) {
			// Broadcast the current state

			final int state = getConnectionState();
			// Answered on the calling thread without queueing; the current state is sent as both
			// the old and the new state.
			ConnectionHub.broadcastState(this, (state), (state));

		} else {

			postCommand(startId, intent);

		}
		// Asks the system to restart the service after it is killed, redelivering a null intent.
		return START_STICKY;
	}
}
