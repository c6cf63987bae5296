/*
 * Runs the app as agent1 against a live XMPP server at the port in the serverPort system property.
 * Plain Smack clients play the other agent, the visitor or a second agent1 login. setUp logs in
 * through MainService and waits for connection state 3 from the service's broadcast, and tearDown
 * closes any extra client before shutting the host down. The helpers send hand-written workgroup
 * IQs and poll packet collectors while the host keeps stepping the app. Each test then drives one
 * screen flow and checks both the UI and what reached the server.
 */
package com.zaltetro.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltetro.db.ChatSessionManager;
import com.zaltetro.gtalkssms.AccountStore;
import com.zaltetro.gtalkssms.AppHost;
import com.zaltetro.gtalkssms.xmpp.iq.TransferAcceptIQ;
import com.zaltetro.gtalkssms.xmpp.iq.TransferInviteIQ;
import com.zaltetro.gtalkssms.xmpp.iq.TransferRejectIQ;
import com.zaltetro.ui.model.ChatItem;

import java.util.concurrent.Callable;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;
import org.xmlpull.v1.XmlPullParser;

/**
 * Issue 7: transfer, close, rating, visitor tags and notes. The app is agent1 against the stub
 * workgroup; the other agent and the visitor are plain XMPP clients on the same server.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionActionsTest {

	/**
	 * Written into the account store at login and used as the IQ target by every plain client.
	 */
	static final String WG = "demo@workgroup.helpdesk.example";
	/**
	 * Namespace that every hand-built workgroup IQ below carries.
	 */
	static final String NS = "http://jabber.org/protocol/workgroup";
	/**
	 * Full JID with resource; invites, accepts and the invite loop compare against it exactly.
	 */
	static final String VISITOR = "visitor1@helpdesk.example/web";

	AppHost host;
	AccountStore store;
	/**
	 * Set only by tests that need an extra client, which is why tearDown checks it for null.
	 */
	XMPPConnection other;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
		// Kept so the notes test can read the remark nickname back from the account store.
		store = logIn(host, "agent1");
	}

	@After
	public void tearDown() {
		if (other != null) other.disconnect();
		host.shutdown();
	}

	/** The last connection state the service broadcast. */
	static volatile int state;

	/** Logs the app in through the service, as LoginActivity does. */
	static AccountStore logIn(AppHost host, String user) throws Exception {
		AccountStore store = AccountStore.getInstance(host.app);
		store.setUsername(user);
		store.setPassword("secret");
		store.setWorkgroupJid(WG);
		// Uses the same system property and default as client(), so the app and the plain clients
		// reach one server; commit() stores the value before the service starts.
		android.preference.PreferenceManager.getDefaultSharedPreferences(host.app).edit()
				.putInt("serverPort", Integer.getInteger("serverPort", 5222)).commit();
		// The field is static and outlives each test, so it is reset before the wait; otherwise a
		// 3 left from an earlier login would pass at once.
		state = 0;
		host.app.registerReceiver(new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				state = intent.getIntExtra("new_state", 0);
			}
		}, new IntentFilter("com.zaltetro.gtalkssms.action.XMPP.CONNECTION_CHANGED"));
		host.app.startService(new Intent("com.zaltetro.gtalkssms.action.CONNECT").setClass(host.app,
				com.zaltetro.gtalkssms.MainService.class));
		// Waits until the broadcast reports state 3, with a limit of 30000.
		await(host, () -> state == 3);
		return store;
	}

	static void await(AppHost host, Callable<Boolean> cond) throws Exception {
		// Fails the test when runUntil reports the condition unmet within the limit, instead of
		// letting later steps run on a half-done state.
		assertTrue(host.runUntil(cond, 30000));
	}

	/** A plain client on the stub server (the other agent, the visitor). */
	static XMPPConnection client(String user, String resource) throws Exception {
		return client(user, resource, "secret");
	}

	static XMPPConnection client(String user, String resource, String password) throws Exception {
		ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1",
				Integer.getInteger("serverPort", 5222), "helpdesk.example");
		// TLS and SASL are off, so Smack logs in with the older non-SASL authentication, using the
		// plain password.
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		config.setSASLAuthenticationEnabled(false);
		XMPPConnection c = new XMPPConnection(config);
		c.connect();
		c.login(user, password, resource);
		return c;
	}

	/** Sends a workgroup IQ from a plain client and returns the server's answer. */
	static IQ ask(XMPPConnection c, String to, IQ.Type type, final String xml) {
		// The child element is the raw string, so callers must escape attribute values themselves,
		// as the invitation test does with &amp; and &lt;.
		IQ iq = new IQ() {
			public String getChildElementXML() {
				return xml;
			}
		};
		iq.setTo(to);
		iq.setType(type);
		// The collector is registered before sending, so a fast reply cannot be missed; it matches
		// on this packet's id only.
		PacketCollector answer = c.createPacketCollector(new PacketIDFilter(iq.getPacketID()));
		c.sendPacket(iq);
		// nextResult gives null when nothing arrives within 10000, which the assertNotNull below
		// turns into a failure.
		IQ reply = (IQ) answer.nextResult(10000);
		answer.cancel();
		assertNotNull(reply);
		return reply;
	}

	/** Waits for a packet of this type on the plain client while the app keeps running. */
	@SuppressWarnings("unchecked")
	static <T extends Packet> T receive(AppHost host, PacketCollector collector) throws Exception {
		// One-element array so the anonymous Callable can hand the packet out.
		final Packet[] got = new Packet[1];
		await(host, new Callable<Boolean>() {
			public Boolean call() {
				// pollResult does not block, so the app gets a step between polls; the assignment
				// keeps the packet that ended the wait.
				return (got[0] = collector.pollResult()) != null;
			}
		});
		return (T) got[0];
	}

	/**
	 * Returns the first saved session of the given type, or null when there is none.
	 */
	ChatItem session(String type) {
		for (Object o : ChatSessionManager.getInstance(host.app).getAll()) {
			if (((ChatItem) o).getType().equals(type)) return (ChatItem) o;
		}
		return null;
	}

	KFChatActivity openVisitorChat() {
		// The session is saved before the chat opens, with &, quotes and a non-ASCII first
		// message, so later checks see how these characters travel.
		ChatSessionManager.getInstance(host.app).save("visitor1", "Tom & \"T\"", "web", "你好", "visitor");
		host.app.startActivity(new Intent(host.app, KFChatActivity.class).putExtra("type", "visitor")
				.putExtra("username", "visitor1").putExtra("nickname", "Tom & \"T\"").putExtra("resource", "web")
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		// One step lets the start request run, so top() returns the new chat screen.
		host.step();
		return (KFChatActivity) host.top();
	}

	/** Picks the agent in the agents list (the list's own path is in the first test). */
	void transferTo(KFChatActivity chat, String agent) throws Exception {
		chat.findViewById(R.id.zaltetro_plus_transfer_chat_btn).performClick();
		host.step();
		final KFRosterActivity roster = (KFRosterActivity) host.top();
		// Two rows must load before typing; searching earlier would filter a list that is still
		// empty.
		await(host, new Callable<Boolean>() {
			public Boolean call() {
				return roster.adapter.getCount() == 2;
			}
		});
		((EditText) roster.findViewById(R.id.roster_searchbar)).setText(agent);
		ListView list = (ListView) roster.findViewById(R.id.roster_listView);
		// Builds the first filtered row and clicks it, as a tap on the list would.
		list.getAdapter().getView(0, null, list).performClick();
		host.step(); // the list hands its pick back to the chat
	}

	@Test
	public void transferIsInvitedAcceptedAndTheSessionLeaves() throws Exception {
		other = client("agent2", "test");
		// Collector opened before the transfer starts, so the invite cannot arrive unseen.
		PacketCollector invites = other.createPacketCollector(new PacketTypeFilter(TransferInviteIQ.class));
		final KFChatActivity chat = openVisitorChat();

		// plus panel -> agents list from the roster broadcast -> search -> tap
		chat.findViewById(R.id.zaltetro_plus_transfer_chat_btn).performClick();
		host.step();
		final KFRosterActivity roster = (KFRosterActivity) host.top();
		await(host, new Callable<Boolean>() {
			public Boolean call() {
				return roster.adapter.getCount() == 2;
			}
		});
		// the agent leaves the list with the home key and comes back before the new query answers;
		// the first touch then puts the screen back in touch mode, which lays the list out again
		Instrumentation inst = ShadowInstrumentation.getInstrumentation();
		// A full pause, stop, restart, start and resume cycle, the same order the framework uses
		// for a trip to the home screen.
		inst.callActivityOnPause(roster);
		inst.callActivityOnStop(roster);
		inst.callActivityOnRestart(roster);
		inst.callActivityOnStart(roster);
		inst.callActivityOnResume(roster);
		((ListView) roster.findViewById(R.id.roster_listView)).onTouchModeChanged(true);
		// After the relayout the list must show both agents again.
		await(host, new Callable<Boolean>() {
			public Boolean call() {
				return roster.adapter.getCount() == 2;
			}
		});
		((EditText) roster.findViewById(R.id.roster_searchbar)).setText("agent23");
		((EditText) roster.findViewById(R.id.roster_searchbar)).setText("agent2");
		ListView list = (ListView) roster.findViewById(R.id.roster_listView);
		assertEquals(1, list.getAdapter().getCount());
		list.getAdapter().getView(0, null, list).performClick();
		// Picking an agent finishes the list and hands back the agent's bare JID under "agentjid".
		assertTrue(roster.isFinishing());
		assertEquals("agent2@helpdesk.example", shadowOf(roster).getResultIntent().getStringExtra("agentjid"));
		// This step delivers the result to the chat, which must then be on top again and show the
		// sent toast.
		host.step();
		assertSame(chat, host.top());
		assertEquals("已发送转接请求", ShadowToast.getTextOfLatestToast());

		TransferInviteIQ invite = receive(host, invites);
		assertEquals(VISITOR, invite.getJid());
		assertEquals("agent1@helpdesk.example", invite.getAgent());
		assertEquals("Tom & \"T\"", invite.getMuc()); // the nickname's marks reach the other agent as written

		// The other agent accepts through the workgroup; the app must then close the chat and
		// delete its saved visitor session.
		ask(other, WG, IQ.Type.SET, "<transfer-chat-accept xmlns=\"" + NS + "\" jid=\"" + VISITOR
				+ "\" agent=\"agent1@helpdesk.example\" muc=\"Tom\"/>");
		await(host, new Callable<Boolean>() {
			public Boolean call() {
				return chat.isFinishing();
			}
		});
		assertEquals("agent2已经接受会话转移请求", ShadowToast.getTextOfLatestToast());
		assertEquals(null, session("visitor"));
	}

	@Test
	public void rejectAndOfflineTargetAreReported() throws Exception {
		other = client("agent2", "test");
		PacketCollector invites = other.createPacketCollector(new PacketTypeFilter(TransferInviteIQ.class));
		final KFChatActivity chat = openVisitorChat();
		transferTo(chat, "agent2");
		receive(host, invites);
		ask(other, WG, IQ.Type.SET, "<transfer-chat-reject xmlns=\"" + NS + "\" jid=\"" + VISITOR
				+ "\" agent=\"agent1@helpdesk.example\" muc=\"Tom\"/>");
		// A rejection must leave the chat open and name the rejecting agent in the toast.
		await(host, toastIs("会话转移失败:agent2拒绝"));
		assertFalse(chat.isFinishing());

		// No connection is open for agent3 here; the toast must report it offline, and the chat
		// and its session must stay.
		transferTo(chat, "agent3");
		await(host, toastIs("会话转移失败:agent3离线"));
		assertFalse(chat.isFinishing());
		assertNotNull(session("visitor"));
	}

	static Callable<Boolean> toastIs(final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		};
	}

	@Test
	public void invitationsAreAcceptedOrRejectedFromTheChatList() throws Exception {
		other = client("agent2", "test");
		// Separate collectors keep the single accept and the single reject apart.
		PacketCollector accepts = other.createPacketCollector(new PacketTypeFilter(TransferAcceptIQ.class));
		PacketCollector rejects = other.createPacketCollector(new PacketTypeFilter(TransferRejectIQ.class));
		MainActivity main = (MainActivity) host.launch(MainActivity.class);
		final android.app.NotificationManager nm = (android.app.NotificationManager) host.app
				.getSystemService(android.content.Context.NOTIFICATION_SERVICE);

		// The first visitor is accepted and the second rejected; == compares references, which
		// holds because the array holds the VISITOR constant itself.
		for (String visitor : new String[] { VISITOR, "visitor2@helpdesk.example/web" }) {
			ask(other, WG, IQ.Type.SET, "<transfer-chat xmlns=\"" + NS + "\" jid=\"" + visitor
					+ "\" agent=\"agent1@helpdesk.example\" muc=\"" + (visitor == VISITOR ? "Tom" : "A&amp;B &lt;VIP&gt;") + "\"/>");
			await(host, new Callable<Boolean>() {
				public Boolean call() {
					// Both the saved invite session and the notification with this id must exist
					// before the list is clicked.
					return session("transferchatinvite") != null && shadowOf(nm).getNotification(123456789) != null;
				}
			});
			assertEquals("来自于agent2的会话转移邀请", shadowOf(nm).getNotification(123456789)
					.extras.getCharSequence(android.app.Notification.EXTRA_TEXT).toString());
			// Reloads the list so the new invite row is there to click.
			main.loadConversations();
			ListView list = (ListView) main.findViewById(R.id.tab_weixin_listView);
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				Object row = list.getAdapter().getItem(i);
				if (row instanceof ChatItem && ((ChatItem) row).getType().equals("transferchatinvite")) {
					list.getAdapter().getView(i, null, list).performClick();
				}
			}
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			// Positive accepts the first invite and negative rejects the second.
			dialog.getButton(visitor == VISITOR ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE)
					.performClick();
			host.step();
		}

		TransferAcceptIQ accepted = receive(host, accepts);
		assertEquals(VISITOR, accepted.getJid());
		assertEquals("agent1@helpdesk.example", accepted.getAgent());
		TransferRejectIQ rejected = receive(host, rejects);
		assertEquals("visitor2@helpdesk.example/web", rejected.getJid());
		assertEquals("A&B <VIP>", rejected.getMuc());
		// After both answers no invite session is left; the accepted one becomes a visitor
		// session, with its username and resource taken from the JID.
		assertEquals(null, session("transferchatinvite"));
		ChatItem taken = session("visitor");
		assertEquals("visitor1", taken.getUsername());
		assertEquals("Tom", taken.getNickname());
		assertEquals("web", taken.getResource());
	}

	@Test
	public void ratingRequestAndCloseReachTheWorkgroup() throws Exception {
		other = client("visitor1", "web");
		PacketCollector messages = other.createPacketCollector(new PacketTypeFilter(Message.class));
		// A second agent1 login sends the accept that opens the visitor's session on the server,
		// so the rating and close have a session to act on.
		XMPPConnection agent = client("agent1", "test");
		try {
			ask(agent, WG, IQ.Type.SET, "<accept xmlns=\"" + NS + "\" userjid=\"" + VISITOR + "\" nickname=\"Tom\"/>");
			KFChatActivity chat = openVisitorChat();

			chat.findViewById(R.id.zaltetro_plus_rate_btn).performClick();
			// Confirming the dialog sends the rating request, which the visitor's client receives
			// as a message.
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			host.step();
			Message rate = receive(host, messages);
			assertEquals("请对本次服务进行评价", rate.getBody());

			// KFSettingsActivity's close button -> confirm -> close-session
			chat.findViewById(R.id.zaltetro_titlebar_rightbtn).performClick();
			host.step();
			KFSettingsActivity settings = (KFSettingsActivity) host.top();
			assertTrue(settings.findViewById(R.id.zaltetro_close_chat).isShown());
			settings.findViewById(R.id.zaltetro_close_chat).performClick();
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			host.step();
			assertTrue(chat.isFinishing());
			// the session is over: closing it again is refused
			host.runUntil(toastIs("never"), 1000);
			// With the session already closed, a second close-session must be answered with an
			// error.
			assertEquals(IQ.Type.ERROR, ask(agent, WG, IQ.Type.GET,
					"<close-session xmlns=\"" + NS + "\" userjid=\"visitor1@helpdesk.example\"/>").getType());
		} finally {
			agent.disconnect();
		}
	}

	@Test
	public void visitorTagsFillTheSevenFields() throws Exception {
		host.app.startActivity(new Intent(host.app, KFSettingsActivity.class).putExtra("username", "visitor1")
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		host.step();
		final KFSettingsActivity forVisitor = (KFSettingsActivity) host.top();
		await(host, new Callable<Boolean>() {
			public Boolean call() {
				// A non-empty nickname shows that the tag reply has been applied to the screen.
				return forVisitor.nicknameView.getText().length() > 0;
			}
		});
		String[] shown = new String[7];
		int[] ids = { R.id.nickname_detail, R.id.sex_detail, R.id.language_detail, R.id.country_detail,
				R.id.province_detail, R.id.city_detail, R.id.other_detail };
		// Reads the seven detail views in screen order and compares them as one space-joined line.
		for (int i = 0; i < 7; i++) shown[i] = ((TextView) forVisitor.findViewById(ids[i])).getText().toString();
		assertEquals("Tom 男 中文 中国 广东 深圳 VIP", String.join(" ", shown));
	}

	/** The stub's remark-query answer, read by a plain client. */
	static class Remark extends IQ {
		/**
		 * Filled by the provider that notesAreSavedLocallyAndOnTheWorkgroup registers.
		 */
		String remark, nickname;

		public String getChildElementXML() {
			// Only parsed from replies and never sent, so it has no child element.
			return null;
		}
	}

	@Test
	public void notesAreSavedLocallyAndOnTheWorkgroup() throws Exception {
		host.app.startActivity(new Intent(host.app, KFSettingsActivity.class).putExtra("username", "visitor1")
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		host.step();
		host.top().findViewById(R.id.zaltetro_note).performClick();
		host.step();
		KFSettingNoteActivity note = (KFSettingNoteActivity) host.top();

		AgentSettingsTest.click(note, "noteNickname");
		host.step();
		((EditText) host.top().findViewById(R.id.note_nickname_edit)).setText("老客户");
		AgentSettingsTest.click(host.top(), "onSave");
		// Going back returns to the note screen, which the next click uses again.
		AgentSettingsTest.click(host.top(), "onBack");
		host.step();
		AgentSettingsTest.click(note, "noteContent");
		host.step();
		((EditText) host.top().findViewById(R.id.note_content_edit)).setText("要发票");
		AgentSettingsTest.click(host.top(), "onSave");
		AgentSettingsTest.click(host.top(), "onBack");
		host.step();
		// Reopening the content editor must show the saved text.
		AgentSettingsTest.click(note, "noteContent");
		host.step();
		assertEquals("要发票", ((EditText) host.top().findViewById(R.id.note_content_edit)).getText().toString());
		assertEquals("老客户", store.getRemarkNickname("visitor1"));

		// Registers a parser so the remark-query reply arrives as a Remark, which the cast below
		// needs. It walks events up to the closing remark-query tag and reads the remark and
		// remarknickname attributes of each item.
		ProviderManager.getInstance().addIQProvider("remark-query", NS, new IQProvider() {
			public IQ parseIQ(XmlPullParser p) throws Exception {
				Remark r = new Remark();
				while (!(p.getEventType() == XmlPullParser.END_TAG && p.getName().equals("remark-query"))) {
					if (p.getEventType() == XmlPullParser.START_TAG && p.getName().equals("item")) {
						r.remark = p.getAttributeValue("", "remark");
						r.nickname = p.getAttributeValue("", "remarknickname");
					}
					p.next();
				}
				return r;
			}
		});
		other = client("agent1", "test");
		// Gives the app time to send the saved notes to the server before the query.
		host.runUntil(toastIs("never"), 1000);
		Remark saved = (Remark) ask(other, WG, IQ.Type.GET,
				"<remark-query xmlns=\"" + NS + "\" userjid=\"visitor1@helpdesk.example\"/>");
		assertEquals("要发票", saved.remark);
		assertEquals("老客户", saved.nickname);
	}
}
