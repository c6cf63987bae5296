/*
 * Exercises the one-to-one chat activity under Robolectric. Each test builds the activity from an
 * intent carrying type, username, nickname and resource, then drives it through its widgets,
 * broadcasts and the message store, and checks both the in-memory list and the stored rows. setUp
 * fixes the logged-in account and wipes the test visitor's stored history, so page sizes and
 * message counts start from a known state. Static helpers open the screen, run the main looper,
 * poll a condition with a time limit, render adapter rows and simulate a pull-to-refresh drag;
 * MucRoomTest reuses pull and last.
 */
package com.zaltetro.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.zaltetro.db.ChatSessionManager;
import com.zaltetro.db.MessageDao;
import com.zaltetro.db.MessageStore;
import com.zaltetro.gtalkssms.AccountStore;
import com.zaltetro.lib.media.ChatUtils;
import com.zaltetro.lib.ui.widgets.KFPullToRefreshListView;
import com.zaltetro.ui.model.ChatItem;
import com.zaltetro.ui.model.ChatMessage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Issue 5: the one-to-one chat screen, driven through KFChatActivity. */
@RunWith(RobolectricTestRunner.class)
public class KFChatTest {

	/**
	 * Action of the broadcast the chat screen listens for; tests send it themselves to stand for
	 * an incoming XMPP message.
	 */
	static final String MSG = "com.zaltetro.gtalkssms.action.XMPP.MESSAGE_RECEIVED";
	Context ctx;
	AccountStore store;
	MessageStore messages;

	@Before
	public void setUp() {
		// The username must be set before any screen opens, because own echoes are recognised by
		// comparing "from" with store.getJid().
		ctx = RuntimeEnvironment.getApplication();
		store = AccountStore.getInstance(ctx);
		store.setUsername("agent1");
		messages = MessageStore.getInstance(ctx);
		// Other tests insert rows for visitor1, so clearing them here keeps the first page at
		// exactly the messages each test inserts.
		messages.deleteByName("visitor1");
	}

	/**
	 * setup() runs create, start and resume, so the first page of history has already been loaded
	 * when this returns.
	 */
	static KFChatActivity open(String type, String user, String nick) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), KFChatActivity.class).putExtra("type", type)
				.putExtra("username", user).putExtra("nickname", nick).putExtra("resource", "web");
		return Robolectric.buildActivity(KFChatActivity.class, i).setup().get();
	}

	static void idle() {
		// Broadcast receivers, dialog clicks and posted results run as tasks on the main looper;
		// this runs every task that is due now.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Checks the condition, fails once 15 s have passed, idles the looper so background
		// results posted to it land, then sleeps 20 ms before checking again.
		for (long end = System.currentTimeMillis() + 15000; !done.getAsBoolean(); Thread.sleep(20)) {
			if (System.currentTimeMillis() > end) fail("timed out");
			idle();
		}
	}

	static String last(KFChatActivity a) {
		// Content of the newest entry; the list must not be empty or get throws
		// IndexOutOfBoundsException.
		return a.m_Messages.get(a.m_Messages.size() - 1).getContent();
	}

	/** The row the adapter shows for a message, as the list would bind it. */
	static TextView row(KFChatActivity a, int index) {
		// A null convertView makes the adapter inflate and bind a fresh row, so the result
		// reflects the current data.
		View v = a.m_MessageAdapter.getView(index, null, a.m_MessageListView);
		return (TextView) v.findViewById(R.id.zaltetro_message_item_content);
	}

	/** The user drags the list down from its top and lets go, as to load older messages. */
	static void pull(KFPullToRefreshListView list) {
		// Down at y=1, then 33 moves in 30 px steps (31, 61, … 991), then up at 1000, so the list
		// sees a long continuous drag from its top.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 1, 0));
		for (int y = 31; y < 1000; y += 30) list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 1000, 0));
	}

	static int images(CharSequence s) {
		// Counts the ImageSpans over the whole text; the cast requires styled text, which the
		// adapter rows and the EditText provide.
		return ((Spanned) s).getSpans(0, s.length(), ImageSpan.class).length;
	}

	@Test
	public void openShowsNewestPageAndPullLoadsTheOneBefore() throws Exception {
		// Seven messages m1..m7 with ascending timestamps; direction alternates, 1 for odd i and 0
		// for even i.
		for (int i = 1; i <= 7; i++) MessageDao.insert("visitor1", "2024-01-0" + i + " 10:00:00", "m" + i, i % 2);
		KFChatActivity a = open("visitor", "visitor1", "Vis");
		assertEquals("Vis", ((TextView) a.findViewById(R.id.zaltetro_titlebar_title_textview)).getText().toString());
		assertEquals(View.VISIBLE, a.findViewById(R.id.zaltetro_bottom_inputbar).getVisibility());
		// The first page holds the newest five, oldest first: m3 through m7.
		assertEquals(5, a.m_Messages.size());
		assertEquals("m3", a.m_Messages.get(0).getContent());
		assertEquals("m7", last(a));

		// Loading the older page finishes asynchronously, so the test polls until m1 and m2 have
		// been put in front.
		pull(a.m_MessageListView);
		waitFor(() -> a.m_Messages.size() == 7);
		assertEquals("m1", a.m_Messages.get(0).getContent());
		assertEquals("m7", last(a));
	}

	@Test
	public void sendTextStoresListsAndUpdatesConversation() {
		KFChatActivity a = open("visitor", "visitor1", "Vis");
		EditText input = (EditText) a.findViewById(R.id.zaltetro_inputbar_edittext);
		Button plus = (Button) a.findViewById(R.id.zaltetro_inputbar_plus);
		// The plus button doubles as the send button: with an empty field it has no label, and
		// typed text gives it one.
		assertEquals("", plus.getText().toString());
		input.setText("hello, it's me");
		assertTrue(plus.getText().length() > 0);
		plus.performClick();

		// A send clears the field, and with it the button's label.
		assertEquals("", input.getText().toString());
		assertEquals("", plus.getText().toString());
		assertEquals("hello, it's me", last(a));
		ArrayList<ChatMessage> stored = messages.getMessages("visitor1", 0, 5);
		assertEquals("hello, it's me", stored.get(stored.size() - 1).getContent());
		// Outgoing messages are stored with direction 1; received ones use 0, as the next test
		// checks.
		assertEquals(1, stored.get(stored.size() - 1).getDirection());
		boolean found = false;
		// Sending also updates the conversation row for this user and type, with the sent text as
		// its last message and no unread count while the chat is open.
		for (Object o : ChatSessionManager.getInstance(ctx).getAll()) {
			ChatItem c = (ChatItem) o;
			if (c.getUsername().equals("visitor1") && c.getType().equals("visitor")) {
				found = true;
				assertEquals("hello, it's me", c.getMessage());
				assertEquals(0, c.getUnreadCount());
			}
		}
		assertTrue(found);
	}

	@Test
	public void receivedMessagesAndOwnEchoesAreListed() {
		// The nickname is empty, so the title checked below can only come from the broadcast's
		// nickname extra.
		KFChatActivity a = open("visitor", "visitor1", "");
		// "from" carries the full JID with resource; the screen still matches it to its bare
		// username, and the emoji token in the body is drawn as one image.
		ctx.sendBroadcast(new Intent(MSG).putExtra("from", "visitor1@helpdesk.example/web").putExtra("other", "visitor1@helpdesk.example/web")
				.putExtra("nickname", "Alice").putExtra("body", "hi zaltetro_f002").putExtra("voicelength", "0"));
		idle();
		assertEquals("hi zaltetro_f002", last(a));
		assertEquals(0, a.m_Messages.get(a.m_Messages.size() - 1).getDirection());
		assertEquals("Alice", a.m_TitleView.getText().toString());
		// The token stays text in the list model but renders as a single ImageSpan in the row.
		assertEquals(1, images(row(a, a.m_Messages.size() - 1).getText()));

		// the app's own sends (uploads, welcome) come back with the own JID as "from"
		ctx.sendBroadcast(new Intent(MSG).putExtra("from", store.getJid()).putExtra("other", "visitor1@helpdesk.example")
				.putExtra("body", "welcome"));
		idle();
		assertEquals("welcome", last(a));
		// Because "from" equals the account's own JID, the message is listed as outgoing.
		assertEquals(1, a.m_Messages.get(a.m_Messages.size() - 1).getDirection());

		// another user's message does not land in this chat
		ctx.sendBroadcast(new Intent(MSG).putExtra("from", "visitor2@helpdesk.example/web").putExtra("other", "visitor2@helpdesk.example/web")
				.putExtra("body", "not here"));
		idle();
		// The last entry is still the echo, so the visitor2 message was dropped.
		assertEquals("welcome", last(a));
	}

	/** The emoji grid of the given page among the pager's children. */
	static GridView grid(ViewPager pager, int page) {
		// Each page holds 21 cells starting at drawable zaltetro_f(page*21+1), e.g. page 1 starts
		// at f022; matching item 0 against that id finds the page without relying on the order of
		// the pager's children.
		int first = pager.getResources().getIdentifier(String.format("zaltetro_f%03d", page * 21 + 1), "drawable", pager.getContext().getPackageName());
		for (int i = 0; i < pager.getChildCount(); i++) {
			GridView g = (GridView) pager.getChildAt(i);
			if (g.getAdapter().getItem(0).equals(first)) return g;
		}
		throw new AssertionError("page " + page + " not shown");
	}

	@Test
	public void emojiPanelInsertsDeletesWholeTokensAndSendsEncoded() {
		KFChatActivity a = open("roster", "visitor1", "Vis");
		EditText input = (EditText) a.findViewById(R.id.zaltetro_inputbar_edittext);
		// Opening the panel posts layout work, so the looper is idled before the pager is
		// inspected.
		a.findViewById(R.id.zaltetro_inputbar_emotionbtn).performClick();
		idle();
		assertEquals(View.VISIBLE, a.m_EmotionLayout.getVisibility());
		ViewPager pager = (ViewPager) a.findViewById(R.id.zaltetro_emotion_viewpager);
		// Five pages of emoji.
		assertEquals(5, pager.getAdapter().getCount());

		// Cell 0 of page 0 inserts the zaltetro_f001 token.
		grid(pager, 0).performItemClick(null, 0, 0);
		input.append("a");
		pager.setCurrentItem(1);
		idle();
		GridView page = grid(pager, 1);
		assertEquals(21, page.getAdapter().getCount());
		page.performItemClick(null, 3, 3); // page 2, cell 4: zaltetro_f025
		assertEquals("zaltetro_f001azaltetro_f025", input.getText().toString());
		assertEquals(2, images(input.getText()));
		// The cursor goes to the end, so the delete cell works on the trailing token rather than
		// where the last insert left it.
		input.setSelection(input.length());
		// Cell 20, the last of 21, is the delete cell.
		page.performItemClick(null, 20, 20); // the delete cell takes the whole token
		assertEquals("zaltetro_f001a", input.getText().toString());
		page.performItemClick(null, 20, 20); // then single characters
		assertEquals("zaltetro_f001", input.getText().toString());

		// The field shows the token's drawable name, but the stored body is the bracketed code.
		a.findViewById(R.id.zaltetro_inputbar_plus).performClick();
		ArrayList<ChatMessage> stored = messages.getMessages("visitor1", 0, 5);
		assertEquals("[f001]", stored.get(stored.size() - 1).getContent());
		// The sent row renders the code back into one image.
		assertEquals(1, images(row(a, a.m_Messages.size() - 1).getText()));
	}

	@Test
	public void dayLabelsCountLocalDays() throws Exception {
		// in UTC+8 local and UTC days start 8 hours apart; a new thread makes ChatUtils' per-thread
		// formats in that zone
		TimeZone zone = TimeZone.getDefault();
		// The default zone changes before the worker thread exists, so its per-thread formats are
		// made in GMT+8.
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
		try {
			Calendar t = Calendar.getInstance();
			// yesterday, on the other side of 08:00 (the UTC day's start) from now
			t.set(Calendar.HOUR_OF_DAY, t.get(Calendar.HOUR_OF_DAY) >= 8 ? 7 : 8);
			t.set(Calendar.MINUTE, 30);
			t.add(Calendar.DATE, -1);
			// With no zone set, the format writes the time in the default zone, GMT+8.
			String raw = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(t.getTime());
			String[] label = new String[1];
			Thread th = new Thread(() -> label[0] = ChatUtils.formatRelativeTime(raw, ctx));
			th.start();
			// join also makes the worker's write to label[0] visible to this thread.
			th.join();
			assertEquals(ctx.getString(R.string.zaltetro_yestoday), label[0]);
		} finally {
			// Restored in finally, since the default zone is JVM-wide and would leak into later
			// tests.
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void longPressCopiesOrDeletesAndSettingsClearHistory() {
		// Two received messages that list in this order at positions 1 and 2.
		MessageDao.insert("visitor1", "2024-01-01 10:00:00", "copy me", 0);
		MessageDao.insert("visitor1", "2024-01-02 10:00:00", "delete me", 0);
		KFChatActivity a = open("visitor", "visitor1", "Vis");
		// list positions start at 1 below the pull-to-refresh header
		a.m_MessageListView.getOnItemLongClickListener().onItemLongClick(a.m_MessageListView, null, 1, 1);
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		// The positive button copies the message text.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// The copy is read back through the older android.text.ClipboardManager service type.
		assertEquals("copy me", ((android.text.ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());

		a.m_MessageListView.getOnItemLongClickListener().onItemLongClick(a.m_MessageListView, null, 2, 2);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		idle();
		assertEquals(1, a.m_Messages.size());
		assertEquals(1, messages.getMessages("visitor1", 0, 5).size());

		// The settings screen is opened for the same username while the chat is still alive.
		KFSettingsActivity s = Robolectric.buildActivity(KFSettingsActivity.class,
				new Intent(ctx, KFSettingsActivity.class).putExtra("username", "visitor1")).setup().get();
		s.findViewById(R.id.zaltetro_clear_message_records).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// Clearing the records there also empties the open chat's list, and the chat stays open.
		assertEquals(0, a.m_Messages.size());
		assertTrue(messages.getMessages("visitor1", 0, 5).isEmpty());
		assertFalse(a.isFinishing());
	}
}
