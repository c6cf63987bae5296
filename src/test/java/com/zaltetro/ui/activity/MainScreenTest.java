/*
 * Exercises the main activity: conversation list, workgroup contacts, tab pager, waiting queue and
 * new-message alerts. The DAOs involved are singletons over one SQLite database. setUp logs in as
 * agent1 and deletes every stored conversation and roster entry, so adapter counts start at zero.
 * Several tests write rows straight into tables through the reflected database handle, to model
 * another account on the same device, and then check that the screens read and change only
 * agent1's rows. One test uses AppHost to run the real service against a local server instead of
 * the Robolectric controller.
 */
package com.zaltetro.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.robolectric.RuntimeEnvironment;

import com.zaltetro.db.BaseDao;
import com.zaltetro.db.ChatSessionManager;
import com.zaltetro.db.RosterManager;
import com.zaltetro.db.WaitingManager;
import com.zaltetro.gtalkssms.AccountStore;
import com.zaltetro.gtalkssms.AppHost;
import com.zaltetro.ui.model.ChatItem;
import com.zaltetro.ui.model.RosterItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCloseGuard;

/** Issue 4: the main screen (conversations, contacts, tabs, waiting queue, new-message refresh). */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	Context ctx;
	AccountStore store;
	ChatSessionManager sessions;

	@Before
	public void setUp() {
		ctx = RuntimeEnvironment.getApplication();
		store = AccountStore.getInstance(ctx);
		store.setUsername("agent1");
		sessions = ChatSessionManager.getInstance(ctx);
		// Deletes each stored conversation by id, so the conversation adapter starts empty.
		for (Object o : sessions.getAll()) sessions.deleteById(((ChatItem) o).getId());
		RosterManager.getInstance(ctx).clear();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static MainActivity open() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	static View row(android.widget.Adapter adapter, int i) {
		// A null convertView with a throwaway ListView as parent makes the adapter inflate and
		// bind a fresh row.
		return adapter.getView(i, null, new ListView(RuntimeEnvironment.getApplication()));
	}

	/** The one database the DAOs share. */
	static SQLiteDatabase db() throws ReflectiveOperationException {
		// Reads the private static writableDb field of BaseDao; the DAO singletons have to have
		// been created first, which setUp and getInstance calls do.
		Field f = BaseDao.class.getDeclaredField("writableDb");
		f.setAccessible(true);
		return (SQLiteDatabase) f.get(null);
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void conversationsListFilterDeleteAndOpen() throws Exception {
		ContentValues cv = new ContentValues(); // another account on the device talks to agent2 too
		// Rows are told apart by the "me" column, the account that owns them.
		cv.put("me", "agent3");
		cv.put("name", "agent2");
		cv.put("type", "roster");
		cv.put("msg", "theirs");
		cv.put("count", 1);
		db().insert("conversation", null, cv);
		// visitor1 is saved first; the sleep of just over a second gives agent2's saves a later
		// timestamp even at one-second resolution, so newest-first order is certain.
		sessions.save("visitor1", "Tom", "web", "hello there", "visitor");
		Thread.sleep(1100);
		// A second save for the same name updates the same row: last message "again", unread count
		// 2.
		sessions.save("agent2", "Ann", "res", "see you", "roster");
		sessions.save("agent2", "Ann", "res", "again", "roster");
		MainActivity a = open();

		// newest first, unread count and relative time
		assertEquals(2, a.conversationAdapter.getCount());
		View first = row(a.conversationAdapter, 0);
		assertEquals("Ann", text(first, R.id.recent_name));
		assertEquals("again", text(first, R.id.recent_msg));
		assertEquals("2", text(first, R.id.recent_new_num));
		// The relative-time label expected for a message saved moments ago.
		assertEquals("1分钟前", text(first, R.id.recent_time));

		// the search box narrows the list, deleting back widens it, clearing it restores it
		a.searchEdit.setText("hello!");
		a.searchEdit.setText("hello");
		assertEquals(1, a.conversationAdapter.getCount());
		assertEquals("visitor1", ((ChatItem) a.conversationAdapter.getItem(0)).getUsername());
		a.searchEdit.setText("");
		assertEquals(2, a.conversationAdapter.getCount());

		// a tap opens the chat that fits the row's type
		row(a.conversationAdapter, 1).performClick();
		Intent chat = shadowOf(a).getNextStartedActivity();
		assertEquals(KFChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("visitor", chat.getStringExtra("type"));
		assertEquals("visitor1", chat.getStringExtra("username"));
		assertEquals("web", chat.getStringExtra("resource"));

		// long press -> confirm -> the row and the stored conversation are gone
		ListView list = (ListView) a.findViewById(R.id.tab_weixin_listView);
		// This list has no header, so position 0 is the Ann row at the top.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(1, a.conversationAdapter.getCount());
		assertEquals(1, sessions.getAll().size());
		assertEquals("visitor1", ((ChatItem) sessions.getAll().get(0)).getUsername());

		// the other account's conversation kept its own message and count
		Cursor theirs = db().query("conversation", new String[] { "msg", "count" }, "me = 'agent3'", null, null, null, null);
		assertTrue(theirs.moveToFirst());
		assertEquals("theirs", theirs.getString(0));
		assertEquals(1, theirs.getInt(1));
		theirs.close();
		// Removes the foreign row so it cannot affect the conversation counts of later tests.
		db().delete("conversation", "me = 'agent3'", null);
	}

	@Test
	public void workgroupRosterBroadcastsFillSortedSearchableContacts() {
		MainActivity a = open();
		// Members arrive out of order; the list is sorted by username, the local part of the JID.
		for (String[] r : new String[][] { { "zoe@helpdesk.example", "Zoe" }, { "bob@helpdesk.example", "Bob" },
				{ "mia@helpdesk.example", "Mia" } }) {
			a.sendBroadcast(new Intent("com.zaltetro.XMPP_QUERY_WORKGROUP_ROSTER").putExtra("rosterjid", r[0])
					.putExtra("nickname", r[1]).putExtra("presence", "available"));
		}
		idle();
		assertEquals(3, a.contactAdapter.getCount());
		assertEquals("bob", ((RosterItem) a.contacts.get(0)).getUsername());
		assertEquals("zoe", ((RosterItem) a.contacts.get(2)).getUsername());
		View bob = row(a.contactAdapter, 0);
		assertEquals("Bob", text(bob, R.id.title));
		// The section letter drawn above Bob's row.
		assertEquals("B", text(bob, R.id.catalog));
		// stored through RosterManager, so a new screen lists them too
		assertEquals(3, RosterManager.getInstance(ctx).getAll().size());

		// Same widening check as for conversations: a non-matching query first, then a shorter
		// one.
		a.addressSearchEdit.setText("mix");
		a.addressSearchEdit.setText("mi");
		assertEquals(1, a.contactAdapter.getCount());
		row(a.contactAdapter, 0).performClick();
		Intent chat = shadowOf(a).getNextStartedActivity();
		assertEquals(KFChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("roster", chat.getStringExtra("type"));
		assertEquals("mia", chat.getStringExtra("username"));
		// a reconnect sends the members again: the filter still holds
		a.sendBroadcast(new Intent("com.zaltetro.XMPP_QUERY_WORKGROUP_ROSTER").putExtra("rosterjid", "zoe@helpdesk.example")
				.putExtra("nickname", "Zoe").putExtra("presence", "available"));
		idle();
		assertEquals(1, a.contactAdapter.getCount());
		a.addressSearchEdit.setText("");
		assertEquals(3, a.contactAdapter.getCount());

		// a member without a nickname is stored as well
		a.sendBroadcast(new Intent("com.zaltetro.XMPP_QUERY_WORKGROUP_ROSTER").putExtra("rosterjid", "ann@helpdesk.example")
				.putExtra("presence", "available"));
		idle();
		// Three earlier members plus ann.
		assertEquals(4, RosterManager.getInstance(ctx).getAll().size());
	}

	@Test
	public void theLetterOverlayGoesWithTheScreen() {
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
		View overlay = null;
		// The last TextView among all window views is taken as the letter overlay.
		for (View v : WindowManagerGlobal.getInstance().getWindowViews()) {
			if (v instanceof TextView) overlay = v; // the side bar's letter, a window of its own
		}
		assertTrue(overlay.isAttachedToWindow());
		// Destroying the screen has to remove the overlay's window as well.
		screen.pause().stop().destroy();
		idle();
		assertFalse(overlay.isAttachedToWindow());
	}

	@Test
	public void onConnectTheWorkgroupAndItsAgentsAreFetched() throws Exception {
		final AppHost host = new AppHost(); // the real service and the stub server on 127.0.0.1
		AccountStore.getInstance(host.app).setUsername("agent1");
		AccountStore.getInstance(host.app).setPassword("secret");
		try {
			final MainActivity a = (MainActivity) host.launch(MainActivity.class);
			// Waits up to 20 s; the failure message shows the contacts and the stored workgroup
			// JID.
			assertTrue(a.contacts + " " + AccountStore.getInstance(host.app).getWorkgroupJid(), host.runUntil(() -> a.contacts.size() == 2, 20000));
			assertEquals("demo@workgroup.helpdesk.example", AccountStore.getInstance(host.app).getWorkgroupJid());
			// Agents are listed in username order.
			assertEquals("agent2", ((RosterItem) a.contacts.get(0)).getUsername());
			assertEquals("agent3", ((RosterItem) a.contacts.get(1)).getUsername());
		} finally {
			host.shutdown();
		}
	}

	@Test
	public void tabsMoveTheCursorAndButtonsOpenScreens() {
		MainActivity a = open();
		// Tapping a tab image moves the pager.
		a.addressTabImage.performClick();
		idle();
		assertEquals(1, a.viewPager.getCurrentItem());
		assertEquals(1, a.selectedTab);
		// selectedTab follows the pager however the page changes, not only on tab taps.
		a.viewPager.setCurrentItem(3);
		assertEquals(3, a.selectedTab);
		a.weixinTabImage.performClick();
		assertEquals(0, a.selectedTab);

		// buttons of the discover and settings pages open their screens
		a.viewPager.setCurrentItem(3);
		idle();
		View decor = a.getWindow().getDecorView();
		// Buttons are found by their visible label text.
		AppHost.findByText(decor, "欢迎语").performClick();
		assertEquals(KFSettingWelcomeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		AppHost.findByText(decor, "帮助与反馈").performClick();
		// This button starts a chat of type roster.
		assertEquals("roster", shadowOf(a).getNextStartedActivity().getStringExtra("type"));

		// the top-right dialog: a tap inside only hints, a touch outside closes it
		MainTopRightDialog d = Robolectric.buildActivity(MainTopRightDialog.class).setup().get();
		// A click on the dialog's layout keeps it open.
		d.findViewById(R.id.main_dialog_layout).performClick();
		assertFalse(d.isFinishing());
		// Action 0 is ACTION_DOWN; a press at (500, 900) counts as outside and finishes the
		// dialog.
		d.onTouchEvent(android.view.MotionEvent.obtain(0, 0, 0, 500, 900, 0));
		assertTrue(d.isFinishing());
	}

	@Test
	public void waitingRowCanBeJoined() throws Exception {
		// Creating the manager first makes its table available before it is cleared and filled
		// directly.
		WaitingManager.getInstance(ctx);
		SQLiteDatabase db = db();
		db.delete("waiting", null, null);
		ContentValues cv = new ContentValues();
		cv.put("me", "agent1");
		cv.put("name", "visitor9");
		cv.put("nickname", "Guest");
		cv.put("resource", "web");
		cv.put("time", "2020-01-01 10:00:00");
		cv.put("msg", "anyone?");
		cv.put("type", "visitor");
		cv.put("count", 1);
		cv.put("chatting", 0);
		db.insert("waiting", null, cv);
		// Reuses every value but the owner, so the two rows differ only in "me".
		cv.put("me", "agent2"); // the same visitor waits for another account on the device
		db.insert("waiting", null, cv);

		MainActivity a = open();
		// Page 2 holds the waiting-queue entry.
		a.viewPager.setCurrentItem(2);
		idle();
		a.findViewById(R.id.waiting_queue).performClick();
		WaitingActivity w = Robolectric.buildActivity(WaitingActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		ListView list = (ListView) w.findViewById(R.id.zaltetro_waiting_list_view);
		// Only agent1's waiting row is listed.
		assertEquals(1, list.getAdapter().getCount());
		View r = row(list.getAdapter(), 0);
		assertEquals("Guest", text(r, R.id.recent_name));
		r.performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Confirming joins the chat, which marks the row as chatting and takes it off the waiting
		// list.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(0, WaitingManager.getInstance(ctx).getWaitingList().size()); // now chatting
		Cursor theirs = db.query("waiting", new String[] { "chatting" }, "me = 'agent2'", null, null, null, null);
		assertTrue(theirs.moveToFirst());
		assertEquals(0, theirs.getInt(0)); // still waiting for the other account
		theirs.close();

		// the lists read for these screens leave no cursor open
		for (Throwable t : ShadowCloseGuard.getErrors()) {
			String trace = Arrays.toString(t.getStackTrace());
			assertFalse(trace, trace.contains("CursorWindow") && trace.contains("com.zaltetro.db."));
		}
	}

	@Test
	public void newMessageRefreshesListAndAlertsWithinReminderSettings() {
		// Quiet-hour settings under which the first broadcasts are expected to vibrate whatever
		// the clock shows.
		store.set("quiet_time_start_hour", 24);
		store.set("quiet_time_stop_hour", -1);
		store.set("new_message_notification", true);
		MainActivity a = open();
		assertEquals(0, a.conversationAdapter.getCount());
		sessions.save("visitor2", "Eve", "web", "hi", "visitor");
		// A bare broadcast with no extras makes the screen re-read the conversation list from
		// storage.
		a.sendBroadcast(new Intent("com.zaltetro.gtalkssms.action.XMPP.MESSAGE_RECEIVED"));
		idle();
		assertEquals(1, a.conversationAdapter.getCount());
		Vibrator v = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
		assertTrue(shadowOf(v).isVibrating());

		// reminders off: the list still refreshes, nothing vibrates
		v.cancel();
		store.set("new_message_notification", false);
		sessions.save("visitor3", "Joe", "web", "yo", "visitor");
		a.sendBroadcast(new Intent("com.zaltetro.gtalkssms.action.XMPP.MESSAGE_RECEIVED"));
		idle();
		assertEquals(2, a.conversationAdapter.getCount());
		assertFalse(shadowOf(v).isVibrating());
		store.set("new_message_notification", true);

		// quiet hours 22:00-07:00 keep 23:15 silent; a same-day window 12:00-14:00 lets 10:00 ring
		store.set("quiet_time_start_minute", 0);
		store.set("quiet_time_stop_minute", 0);
		TimeZone zone = TimeZone.getDefault();
		try {
			// Each row: quiet start hour, stop hour, clock hour, clock minute, and 1 if it should
			// vibrate. 22→7 wraps past midnight, so 23:15 falls inside and stays silent; 12→14 is
			// a same-day window, so 10:00 falls outside and rings.
			for (int[] c : new int[][] { { 22, 7, 23, 15, 0 }, { 12, 14, 10, 0, 1 } }) {
				store.set("quiet_time_start_hour", c[0]);
				store.set("quiet_time_stop_hour", c[1]);
				clockAt(c[2], c[3]);
				// Cleared first, so isVibrating reflects only this broadcast.
				v.cancel();
				a.sendBroadcast(new Intent("com.zaltetro.gtalkssms.action.XMPP.MESSAGE_RECEIVED"));
				idle();
				assertEquals(c[4] == 1, shadowOf(v).isVibrating());
			}
		} finally {
			// The default zone is JVM-wide, so it is restored even when an assertion fails.
			TimeZone.setDefault(zone);
		}
	}

	/** Sets the default time zone to one in which it is now h:m. */
	static void clockAt(int h, int m) {
		// offset is the target time of day minus the current UTC time of day, wrapped into 0..day.
		// For example, at 20:00 UTC and a target of 23:15 it is +3h15m; at 02:00 UTC it is 21h15m,
		// which the next line turns into -2h45m so the raw offset stays within ±12 h.
		long day = 24 * 3600000L, offset = ((h * 60 + m) * 60000L - System.currentTimeMillis() % day + day) % day;
		TimeZone.setDefault(new SimpleTimeZone((int) (offset > day / 2 ? offset - day : offset), "clock"));
	}
}
