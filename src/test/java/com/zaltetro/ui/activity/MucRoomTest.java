/*
 * End-to-end tests of group rooms against a local XMPP server. The app logs in as agent3 through
 * AppHost, which runs the real service and steps the main looper, while a second Smack connection
 * logs in as agent2, joins the same rooms, sends messages and records every body it receives in
 * heard. Tests cover joining a room by name and by invitation; paging, sending, receiving, copying
 * and deleting room messages; reading and clearing the room profile; and carrying a private
 * message from an occupant into a one-to-one chat. tearDown disconnects agent2 and shuts the host
 * down after every test.
 */
package com.zaltetro.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.zaltetro.db.RoomMessageStore;
import com.zaltetro.db.RoomMessageDao;
import com.zaltetro.gtalkssms.AccountStore;
import com.zaltetro.gtalkssms.AppHost;
import com.zaltetro.gtalkssms.ConnectionHub;
import com.zaltetro.gtalkssms.xmpp.MucManager;
import com.zaltetro.ui.model.ChatItem;
import com.zaltetro.ui.model.MucChatMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.FromContainsFilter;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smackx.Form;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 9: rooms, the room screen and the room profile; agent3 is the app, agent2 a second client in the room. */
@RunWith(RobolectricTestRunner.class)
public class MucRoomTest {

	/**
	 * Domain suffix that turns a room name into a room JID.
	 */
	static final String CONF = "@conference.helpdesk.example";
	AppHost host;
	XMPPConnection agent2;
	/**
	 * Smack delivers packets on its own threads while the test thread reads the list, hence a
	 * copy-on-write list.
	 */
	final List<String> heard = new CopyOnWriteArrayList<String>();

	@After
	public void tearDown() {
		// Both fields are null for tests that never created them.
		if (agent2 != null) agent2.disconnect();
		if (host != null) host.shutdown();
	}

	/** agent3 logs in as a stored account does: MainActivity connects on start. */
	MainActivity logIn() throws Exception {
		host = new AppHost();
		// The room message store is opened before the activity starts.
		RoomMessageStore.getInstance(host.app);
		AccountStore.getInstance(host.app).setUsername("agent3");
		AccountStore.getInstance(host.app).setPassword("secret");
		final MainActivity main = (MainActivity) host.launch(MainActivity.class);
		// Waits until the connection hub reports state 3 before any room is used.
		waitFor(() -> ConnectionHub.getInstance(host.app).getState() == 3);
		return main;
	}

	void waitFor(Callable<Boolean> cond) throws Exception {
		// runUntil steps the host until the condition holds or 30 s pass, and returns false on
		// timeout.
		assertTrue(host.runUntil(cond, 30000));
	}

	/** The second client joins the room (creating it when it is new) and records what it hears. */
	MultiUserChat agent2Joins(String room) throws Exception {
		if (agent2 == null) {
			// The server port comes from the serverPort system property, 5222 by default; TLS is
			// disabled for the local server.
			ConnectionConfiguration cc = new ConnectionConfiguration("127.0.0.1", Integer.getInteger("serverPort", 5222), "helpdesk.example");
			cc.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
			agent2 = new XMPPConnection(cc);
			agent2.connect();
			// The resource includes nanoTime, so each connection gets its own.
			agent2.login("agent2", "secret", "muc" + System.nanoTime());
		}
		MultiUserChat muc = new MultiUserChat(agent2, room);
		// Records every group message body, including the app's own messages.
		muc.addMessageListener(new PacketListener() {
			public void processPacket(Packet p) {
				heard.add(((Message) p).getBody());
			}
		});
		muc.join("agent2");
		return muc;
	}

	/**
	 * Occupants are room JIDs ending in "/nickname".
	 */
	static boolean inRoom(MultiUserChat muc, String nick) {
		for (Iterator<?> i = muc.getOccupants(); i.hasNext();) {
			if (i.next().toString().endsWith("/" + nick)) return true;
		}
		return false;
	}

	static String newRoom() {
		// Gives each call a room name of its own, so a test does not find occupants or history
		// from an earlier one.
		return "room" + System.nanoTime() % 1000000 + CONF;
	}

	MUCChatActivity openRoom(String room) {
		// NEW_TASK is needed because the start comes from the application context, not from an
		// activity.
		host.app.startActivity(new Intent(host.app, MUCChatActivity.class).putExtra("mucjid", room)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		// step lets the launch run; top is the activity now in front.
		host.step();
		return (MUCChatActivity) host.top();
	}

	static AlertDialog dialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	static int images(CharSequence s) {
		return ((Spanned) s).getSpans(0, s.length(), ImageSpan.class).length;
	}

	@Test
	public void joinByNameAndByInvitation() throws Exception {
		MainActivity main = logIn();
		final String byName = newRoom();
		final MultiUserChat first = agent2Joins(byName);
		main.viewPager.setCurrentItem(2);
		host.step();
		// Opens the join screen from the groups page.
		main.findViewById(R.id.go_join_group).performClick();
		host.step();
		Activity join = host.top();
		((TextView) join.findViewById(R.id.join_group_edit)).setText(byName.substring(0, byName.indexOf('@')));
		AppHost.findByText(join.getWindow().getDecorView(), "加入").performClick();
		// The join screen finishes at once, but the join itself completes later, hence the wait.
		assertTrue(join.isFinishing());
		waitFor(() -> inRoom(first, "agent3"));

		final MultiUserChat second = agent2Joins(newRoom());
		// The app accepts the invitation on its own and shows a toast containing the reason.
		second.invite("agent3@helpdesk.example", "welcome");
		waitFor(() -> inRoom(second, "agent3"));
		assertTrue(ShadowToast.getTextOfLatestToast().contains("welcome"));
	}

	@Test
	public void emptyRoomNameIsRefused() throws Exception {
		host = new AppHost();
		// No login is needed to check the input validation.
		Activity join = host.launch(JoinGroupActivity.class);
		((TextView) join.findViewById(R.id.join_group_edit)).setText("");
		AppHost.findByText(join.getWindow().getDecorView(), "加入").performClick();
		assertEquals("群组名称不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(join.isFinishing());
	}

	@Test
	public void roomChatPagesSendsReceivesCopiesAndDeletes() throws Exception {
		MainActivity main = logIn();
		final String room = "agent3" + CONF; // the room joined after the workgroup reply
		// Seven stored messages before the room screen opens, the same paging setup as in
		// KFChatTest.
		for (int i = 1; i <= 7; i++) RoomMessageDao.insert(room, "agent3", "2024-01-0" + i + " 10:00:00", "m" + i, 0);
		final MultiUserChat muc = agent2Joins(room);
		waitFor(() -> inRoom(muc, "agent3"));

		((ViewPager) main.findViewById(R.id.tabpager)).setCurrentItem(2);
		host.step();
		// Opens the room from its entry on the groups page, found by label.
		AppHost.findByText(main.getWindow().getDecorView(), "产品群组").performClick();
		host.step();
		final MUCChatActivity a = (MUCChatActivity) host.top();
		assertEquals(room, a.roomJid);
		// The first page shows the newest five, m3 through m7.
		assertEquals(5, a.messages.size());
		assertEquals("m3", a.messages.get(0).getBody());
		KFChatTest.pull(a.messageListView);
		waitFor(() -> a.messages.size() == 7);
		assertEquals("m1", a.messages.get(0).getBody());

		// text, then an emoji from the panel
		TextView input = (TextView) a.findViewById(R.id.zaltetro_inputbar_edittext);
		input.setText("hello room");
		a.findViewById(R.id.zaltetro_inputbar_plus).performClick();
		waitFor(() -> heard.contains("hello room"));
		a.findViewById(R.id.zaltetro_inputbar_emotionbtn).performClick();
		assertEquals(View.VISIBLE, a.emotionPanel.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // a frame lays out the emoji pages
		ViewPager pager = (ViewPager) a.findViewById(R.id.zaltetro_emotion_viewpager);
		((GridView) pager.getChildAt(0)).performItemClick(null, 0, 0);
		a.findViewById(R.id.zaltetro_inputbar_plus).performClick();
		waitFor(() -> heard.contains("[f001]"));
		assertEquals("", input.getText().toString());
		// Seven inserted messages plus the two sent.
		assertEquals(9, RoomMessageStore.getInstance(a).getMessages(room, 0, 20).size());

		// a picture from the gallery goes up to the upload stub and into the room as <img>; agent2 sends it back
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the upload keeps its copy there
		File jpg = new File(a.getCacheDir(), "pic.jpg");
		FileOutputStream out = new FileOutputStream(jpg);
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		a.findViewById(R.id.zaltetro_inputbar_plus).performClick(); // the field is empty: the plus panel opens
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		List<String> panel = AppHost.texts(a.extraPanel);
		assertTrue(panel.toString(), panel.contains("图片") && !panel.contains("快捷回复")); // the room has no quick replies
		a.findViewById(R.id.zaltetro_plus_pick_picture_btn).performClick();
		// Hands the file back as if the gallery had returned it.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpg)));
		// Locally the sent picture is listed with the file path as its body, as outgoing.
		waitFor(() -> jpg.getPath().equals(a.messages.get(a.messages.size() - 1).getBody()));
		assertEquals(1, a.messages.get(a.messages.size() - 1).getDirection());
		String img = null;
		// Takes the last <img> body agent2 heard and sends it back, so the screen has to render
		// received image markup.
		for (String h : heard) if (h.startsWith("<img")) img = h;
		muc.sendMessage(img);
		waitFor(() -> a.messages.get(a.messages.size() - 1).getBody().startsWith("<img"));
		// Received image markup becomes one ImageSpan in the row.
		assertEquals(1, images(((TextView) a.messageAdapter.getView(a.messages.size() - 1, null, a.messageListView)
				.findViewById(R.id.zaltetro_message_item_content)).getText()));

		// agent2 speaks: stored, listed with its nick and the emoji drawn
		muc.sendMessage("hi, it's me [f002]");
		waitFor(() -> a.messages.get(a.messages.size() - 1).getBody().startsWith("hi, "));
		MucChatMessage got = a.messages.get(a.messages.size() - 1);
		// The sender is the occupant's nickname, and the message is incoming.
		assertEquals("agent2", got.getFromUser());
		assertEquals(0, got.getDirection());
		View row = a.messageAdapter.getView(a.messages.size() - 1, null, a.messageListView);
		assertEquals("agent2", ((TextView) row.findViewById(R.id.zaltetro_message_item_fromusername)).getText().toString());
		assertEquals(1, images(((TextView) row.findViewById(R.id.zaltetro_message_item_content)).getText()));
		boolean stored = false;
		// Scans the stored page for agent2's body.
		for (Object o : RoomMessageStore.getInstance(a).getMessages(room, 0, 20)) stored |= got.getBody().equals(((MucChatMessage) o).getBody());
		assertTrue(stored);

		// a message of another room is not listed here
		int n = a.messages.size();
		// "from" does not match this room, so the screen must ignore it even though it is a
		// groupchat broadcast.
		host.app.sendBroadcast(new Intent("com.zaltetro.gtalkssms.action.XMPP.MESSAGE_RECEIVED").putExtra("from", "elsewhere")
				.putExtra("nick", "agent2").putExtra("body", "not here").putExtra("type", "groupchat"));
		host.step();
		assertEquals(n, a.messages.size());

		// long press (positions count the pull-to-refresh header): copy m1, delete m2
		a.messageListView.getOnItemLongClickListener().onItemLongClick(a.messageListView, null, 1, 1);
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.step();
		assertEquals("m1", ((ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
		// Position 2 is m2; deleting it moves m3 to index 1.
		a.messageListView.getOnItemLongClickListener().onItemLongClick(a.messageListView, null, 2, 2);
		dialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		host.step();
		assertEquals("m3", a.messages.get(1).getBody());
		// Nine stored before the picture, plus the sent picture, agent2's echoed <img> and
		// agent2's line, minus m2, gives 11.
		assertEquals(11, RoomMessageStore.getInstance(a).getMessages(room, 0, 20).size());
		// and agent2's line, which came in while the room was open
		int at = a.messages.indexOf(got) + 1;
		a.messageListView.getOnItemLongClickListener().onItemLongClick(a.messageListView, null, at, at);
		dialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		host.step();
		// agent2's line, received while the room was open, is gone from the store too.
		for (Object o : RoomMessageStore.getInstance(a).getMessages(room, 0, 20)) assertFalse(got.getBody().equals(((MucChatMessage) o).getBody()));
	}

	@Test
	public void profileShowsRoomClearsRecordsAndLeaves() throws Exception {
		logIn();
		String room = newRoom();
		final MultiUserChat muc = agent2Joins(room);
		// agent2 created the room and owns it, so it can set the description and the subject.
		Form form = muc.getConfigurationForm().createAnswerForm();
		form.setAnswer("muc#roomconfig_roomdesc", "Sales team");
		muc.sendConfigurationForm(form);
		muc.changeSubject("Weekly plan");
		// Joins through the manager directly, with the local part of the room JID.
		MucManager.joinRoom(room.substring(0, room.indexOf('@')));
		waitFor(() -> inRoom(muc, "agent3"));
		// Inserted after the join, so the screen opens with exactly one stored message.
		RoomMessageDao.insert(room, "agent2", "2024-01-01 10:00:00", "old", 0);

		MUCChatActivity chat = openRoom(room);
		assertEquals(1, chat.messages.size());
		chat.findViewById(R.id.zaltetro_titlebar_rightbtn).performClick();
		host.step();
		final MUCProfileActivity p = (MUCProfileActivity) host.top();
		assertEquals(room.substring(0, room.indexOf('@')), p.chatName);
		// Room details load asynchronously; the occupant count shows up last.
		waitFor(() -> p.occupantsView.getText().length() > 0);
		// agent2 and agent3.
		assertEquals("2", p.occupantsView.getText().toString());
		assertEquals("Sales team", p.descriptionView.getText().toString());
		assertEquals("Weekly plan", p.subjectView.getText().toString());

		// After confirmation, this button clears the room's stored records.
		p.findViewById(R.id.make_it_black).performClick();
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.step();
		assertTrue(RoomMessageStore.getInstance(p).getMessages(room, 0, 5).isEmpty());

		// After confirmation, this button leaves the room and returns to the main screen with
		// CLEAR_TOP.
		p.findViewById(R.id.make_a_friend).performClick();
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.step();
		waitFor(() -> !inRoom(muc, "agent3"));
		assertTrue(p.isFinishing());
		assertTrue(host.top() instanceof MainActivity);
		assertTrue((host.top().getIntent().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	@Test
	public void privateMessageFromOccupantIsAPrivatechatConversationAndTheReplyReachesThem() throws Exception {
		final MainActivity main = logIn();
		final String room = newRoom();
		final MultiUserChat muc = agent2Joins(room);
		MucManager.joinRoom(room.substring(0, room.indexOf('@')));
		waitFor(() -> inRoom(muc, "agent3"));
		// A second listener, for private chat messages that come from agent3's room JID only.
		agent2.addPacketListener(new PacketListener() {
			public void processPacket(Packet p) {
				heard.add(((Message) p).getBody());
			}
		}, new AndFilter(new MessageTypeFilter(Message.Type.chat), new FromContainsFilter(room + "/agent3")));
		// A private chat goes to agent3's room JID, not its bare account.
		Chat toAgent3 = muc.createPrivateChat(room + "/agent3", null);
		toAgent3.sendMessage("psst");
		final int[] row = { -1 };
		// Waits for a privatechat conversation keyed by agent2's room JID whose last message is
		// "psst".
		waitFor(() -> {
			for (int i = 0; i < main.conversationAdapter.getCount(); i++) {
				ChatItem c = (ChatItem) main.conversationAdapter.getItem(i);
				if ("privatechat".equals(c.getType()) && c.getUsername().equals(room + "/agent2") && "psst".equals(c.getMessage())) row[0] = i;
			}
			return row[0] >= 0;
		});

		// the agent opens it from the conversations and replies
		main.conversationAdapter.getView(row[0], null, new android.widget.ListView(main)).performClick();
		host.step();
		KFChatActivity chat = (KFChatActivity) host.top();
		((TextView) chat.findViewById(R.id.zaltetro_inputbar_edittext)).setText("hi back");
		chat.findViewById(R.id.zaltetro_inputbar_plus).performClick();
		// The reply reaches agent2 through the private-message listener.
		waitFor(() -> heard.contains("hi back"));

		// the open chat shows the member's next message, and a picture goes to the member's room address
		toAgent3.sendMessage("still there?");
		// The open chat appends the occupant's next private message.
		waitFor(() -> "still there?".equals(KFChatTest.last(chat)));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File jpg = new File(chat.getCacheDir(), "private.jpg");
		FileOutputStream out = new FileOutputStream(jpg);
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		// With an empty field the plus button opens the extra panel, which holds the picture
		// button.
		chat.findViewById(R.id.zaltetro_inputbar_plus).performClick();
		chat.findViewById(R.id.zaltetro_plus_pick_picture_btn).performClick();
		shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpg)));
		// The <img> comes from agent3's room JID, so the picture went to agent2's room address.
		waitFor(() -> heard.stream().anyMatch(h -> h.startsWith("<img")));
	}
}
