/*
 * Runs KFChatActivity and the app's services against stub XMPP and HTTP upload servers. agent1 is
 * logged in through AppHost, and visitor1 is a separate Smack client whose incoming Message
 * packets collect in heard. setUp mounts fake external storage and logs in. It then removes
 * visitor1's stored sessions and messages, connects the visitor and registers the collector;
 * tearDown disconnects the visitor and shuts the host down. say sends as the visitor, next drains
 * the collector through host.runUntil, and openChat starts the chat as a history row would. The
 * tests cover greeting and auto-answer, offline queuing, notifications, and picture and voice
 * upload and download.
 */
package com.zaltetro.ui.activity;

import static com.zaltetro.ui.activity.SessionActionsTest.WG;
import static com.zaltetro.ui.activity.SessionActionsTest.await;
import static com.zaltetro.ui.activity.SessionActionsTest.client;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltetro.db.ChatSessionManager;
import com.zaltetro.gtalkssms.AccountStore;
import com.zaltetro.gtalkssms.AppHost;
import com.zaltetro.gtalkssms.ConnectionHub;
import com.zaltetro.lib.image.loader.LocalImageCache;
import com.zaltetro.lib.soundrecorder.KFRecorderService;
import com.zaltetro.ui.model.ChatItem;
import com.zaltetro.ui.model.ChatMessage;
import com.zaltetro.ui.model.QuickReply;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * Issues 5 and 6 across the stub servers: the app is agent1, the visitor a plain XMPP client;
 * pictures and voice go through the stub upload server on 127.0.0.1:8765.
 */
@RunWith(RobolectricTestRunner.class)
public class KFChatServerTest {

	/**
	 * Base URL of the stub upload server; used here only to build a failing upload address.
	 */
	static final String HTTP = "http://127.0.0.1:8765/";
	AppHost host;
	AccountStore store;
	XMPPConnection visitor;
	PacketCollector heard;
	/**
	 * A resource unique per run, so the visitor's full JID in the workgroup history matches only
	 * this run.
	 */
	String resource = "r" + System.nanoTime();

	@Before
	public void setUp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Gives StatFs on the storage directory counts of 100000 for its block fields.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		host = new AppHost();
		store = SessionActionsTest.logIn(host, "agent1");
		// Clears rows from earlier runs so session and message checks see only this test's data.
		ChatSessionManager.getInstance(host.app).deleteByName("visitor1");
		com.zaltetro.db.MessageStore.getInstance(host.app).deleteByName("visitor1");
		visitor = client("visitor1", resource);
		// The collector is created before any test sends, so no reply to visitor1 is lost.
		heard = visitor.createPacketCollector(new PacketTypeFilter(Message.class));
	}

	@After
	public void tearDown() {
		visitor.disconnect();
		host.shutdown();
	}

	void say(String body) {
		// Addressed to agent1's bare JID as a chat message; the subject Tom is what the stored
		// session shows as the nickname, per the first test.
		Message m = new Message("agent1@helpdesk.example", Message.Type.chat);
		m.setBody(body);
		m.setSubject("Tom");
		visitor.sendPacket(m);
	}

	/** The next body the visitor hears, null when nothing comes within the time. */
	String next(long ms) throws Exception {
		// A one-element array lets the anonymous Callable hand back its result. Packets without a
		// body are dropped, and polling goes on until a bodied message arrives or ms runs out.
		final Message[] got = new Message[1];
		host.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				Packet p = heard.pollResult();
				if (p != null && ((Message) p).getBody() != null) got[0] = (Message) p;
				return got[0] != null;
			}
		}, ms);
		return got[0] == null ? null : got[0].getBody();
	}

	KFChatActivity openChat() throws Exception {
		// FLAG_ACTIVITY_NEW_TASK is needed when starting from the application context; the extras
		// match what a history row supplies.
		host.app.startActivity(new Intent(host.app, KFChatActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
				.putExtra("type", "visitor").putExtra("username", "visitor1").putExtra("nickname", "Tom")
				.putExtra("resource", resource));
		host.step();
		return (KFChatActivity) host.top();
	}

	void waitFor(Callable<Boolean> cond) throws Exception {
		await(host, cond);
	}

	/**
	 * True once the list is non-empty and the text KFChatTest.last gives for the final message
	 * ends with suffix.
	 */
	Callable<Boolean> lastIs(final KFChatActivity a, final String suffix) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return !a.m_Messages.isEmpty() && KFChatTest.last(a).endsWith(suffix);
			}
		};
	}

	@Test
	public void visitorJoinIsAcceptedWelcomedAndTheChatGoesBothWays() throws Exception {
		store.setAutoAnswer("4"); // no welcome text set: the visitor gets the default greeting
		// This join marker makes the app accept the visitor and greet them, even with auto-answer
		// choice "4".
		say("system_info:visitor_join_chat_session");
		assertEquals("您好,很高兴为您服务", next(15000));
		boolean stored = false;
		// |= folds over every stored session, so any one matching row passes.
		for (Object o : ChatSessionManager.getInstance(host.app).getAll()) {
			ChatItem c = (ChatItem) o;
			stored |= c.getUsername().equals("visitor1") && c.getType().equals("visitor") && c.getNickname().equals("Tom");
		}
		assertTrue(stored);

		KFChatActivity a = openChat();
		assertEquals("您好,很高兴为您服务", KFChatTest.last(a));
		// The visitor's [f003] shows in the list as zaltetro_f003 and renders as one image in that
		// row.
		say("hello [f003]");
		waitFor(lastIs(a, "hello zaltetro_f003"));
		assertEquals(1, KFChatTest.images(KFChatTest.row(a, a.m_Messages.size() - 1).getText()));
		// deleting the line that came in while the chat is open takes it out of the store too
		int at = a.m_Messages.size(); // list positions count the pull-to-refresh header
		// With 3 messages the header is position 0 and the rows are 1..3, so position size() is
		// the newest line.
		a.m_MessageListView.getOnItemLongClickListener().onItemLongClick(a.m_MessageListView, null, at, at);
		// The neutral button of the long-press dialog deletes; the step lets the deletion reach
		// the store before the first 20 stored messages are checked.
		MucRoomTest.dialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		host.step();
		for (Object o : com.zaltetro.db.MessageStore.getInstance(host.app).getMessages("visitor1", 0, 20)) {
			assertFalse(((ChatMessage) o).getContent().startsWith("hello "));
		}

		// a quick reply picked from the plus panel lands in the field, the agent adds an emoji and sends
		a.findViewById(R.id.zaltetro_inputbar_plus).performClick();
		a.findViewById(R.id.zaltetro_plus_quick_reply_btn).performClick();
		host.step();
		final QuickReplyActivity replies = (QuickReplyActivity) host.top();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return replies.adapter.getCount() > 0;
			}
		});
		QuickReply reply = (QuickReply) replies.adapter.getItem(0);
		replies.adapter.getView(0, null, replies.listView).performClick();
		host.step();
		EditText input = (EditText) a.findViewById(R.id.zaltetro_inputbar_edittext);
		assertEquals(reply.getContent(), input.getText().toString());
		// The outgoing zaltetro_f001 reaches the visitor as [f001], the reverse of the incoming
		// mapping.
		input.append(" zaltetro_f001");
		a.findViewById(R.id.zaltetro_inputbar_plus).performClick();
		assertEquals(reply.getContent() + " [f001]", next(15000));

		// the workgroup holds the accepted session
		XMPPConnection agent = client("agent1", "check");
		// The collector must exist before the GET, since the history comes back as Message
		// packets. The loop ends after 2 s of silence, and any packet naming the visitor's full
		// JID counts.
		PacketCollector history = agent.createPacketCollector(new PacketTypeFilter(Message.class));
		SessionActionsTest.ask(agent, WG, IQ.Type.GET, "<history xmlns=\"" + SessionActionsTest.NS + "\"/>");
		boolean accepted = false;
		for (Packet p; (p = history.nextResult(2000)) != null;) {
			accepted |= p.toXML().contains("visitor1@helpdesk.example/" + resource);
		}
		agent.disconnect();
		assertTrue(accepted);
	}

	@Test
	public void autoAnswerFollowsTheAgentsChoice() throws Exception {
		store.setCustomAutoAnswer("back at two");
		// Pairs of auto-answer choice and expected reply. Choice "4" expects no reply to an
		// ordinary message, so next waits only 1500 ms instead of 15000.
		String[][] cases = { { "0", "外出就餐,请稍后" }, { "3", "接听电话中" }, { "5", "back at two" }, { "4", null } };
		for (String[] c : cases) {
			store.setAutoAnswer(c[0]);
			say("anyone?");
			assertEquals(c[1], next(c[1] == null ? 1500 : 15000));
		}
	}

	@Test
	public void messageWrittenOfflineIsSentOnReconnect() throws Exception {
		KFChatActivity a = openChat();
		// Tells MainService the network is down, then waits until ConnectionHub.getState no longer
		// returns 3.
		host.app.startService(new Intent("com.zaltetro.gtalkssms.action.NETWORK_STATUS_CHANGED").setClass(host.app,
				com.zaltetro.gtalkssms.MainService.class).putExtra("connectedOrConnecting", false).putExtra("connected", false));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ConnectionHub.getInstance(host.app).getState() != 3;
			}
		});
		// Each line shows in the list at once (the last is "fourth"), yet the visitor hears
		// nothing for a second.
		String[] written = { "written offline", "second", "third", "fourth" };
		for (String w : written) {
			((EditText) a.findViewById(R.id.zaltetro_inputbar_edittext)).setText(w);
			a.findViewById(R.id.zaltetro_inputbar_plus).performClick();
		}
		assertEquals("fourth", KFChatTest.last(a));
		assertNull(next(1000));
		// Reporting the network up makes the app send the queued lines, which must arrive in the
		// order written.
		host.app.startService(new Intent("com.zaltetro.gtalkssms.action.NETWORK_STATUS_CHANGED").setClass(host.app,
				com.zaltetro.gtalkssms.MainService.class).putExtra("connected", true));
		for (String w : written) assertEquals(w, next(20000)); // in the order written
		// Lists the targets of the process's open descriptors under /proc/self/fd, which needs
		// Linux. Descriptors that close mid-scan throw and are skipped, and the failure message
		// shows every open path.
		String open = ""; // the files read back are closed
		for (File fd : new File("/proc/self/fd").listFiles()) {
			try {
				open += java.nio.file.Files.readSymbolicLink(fd.toPath()) + "\n";
			} catch (java.io.IOException gone) {
			}
		}
		assertFalse(open, open.contains("clientOfflineMessagesData"));
	}

	@Test
	public void eachNewMessageNotificationOpensItsSendersChat() throws Exception {
		// Notifications are looked up by the sender's username hashCode, so the second sender's
		// notification must not replace the first.
		final android.app.NotificationManager nm = (android.app.NotificationManager) host.app
				.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		say("first");
		waitFor(() -> shadowOf(nm).getNotification("visitor1".hashCode()) != null);
		XMPPConnection other = client("visitor2", "web");
		Message m = new Message("agent1@helpdesk.example", Message.Type.chat);
		m.setBody("second");
		m.setSubject("Eve");
		other.sendPacket(m);
		waitFor(() -> shadowOf(nm).getNotification("visitor2".hashCode()) != null);
		other.disconnect();
		ChatSessionManager.getInstance(host.app).deleteByName("visitor2"); // the stored sessions outlive the test
		// visitor1's notification is fired after visitor2's was posted, proving each notification
		// keeps its own sender's chat.
		shadowOf(nm).getNotification("visitor1".hashCode()).contentIntent.send();
		host.step();
		assertEquals("visitor1", host.top().getIntent().getStringExtra("username"));
		assertEquals("Tom", host.top().getIntent().getStringExtra("nickname"));
	}

	static byte[] get(String url) throws Exception {
		// readAllBytes reads to end of stream; the whole body is returned.
		InputStream in = new URL(url).openStream();
		byte[] data = in.readAllBytes();
		in.close();
		return data;
	}

	File picture() throws Exception {
		// A unique name under DCIM; the file holds a 40x30 bitmap encoded as JPEG at quality 90.
		File f = new File(Environment.getExternalStorageDirectory(), "DCIM/p" + System.nanoTime() + ".jpg");
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
				.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return f;
	}

	/** Picks a picture in the (absent) gallery and hands it back as the gallery would. */
	void pick(KFChatActivity a, File f) {
		a.findViewById(R.id.zaltetro_inputbar_plus).performClick();
		a.findViewById(R.id.zaltetro_plus_pick_picture_btn).performClick();
		// The tap must have started an ACTION_PICK; receiveResult then feeds back the file URI as
		// a gallery result.
		Intent gallery = shadowOf(host.app).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		shadowOf(a).receiveResult(gallery, android.app.Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
	}

	@Test
	public void pictureIsUploadedSentAndReceivedPicturesShowAndOpen() throws Exception {
		KFChatActivity a = openChat();
		int rows = a.m_Messages.size();
		File app = new File(Environment.getExternalStorageDirectory(), "ZalteTro");
		// File.delete removes only empty folders, so this passes only if Voice and ZalteTro exist
		// and are otherwise empty, leaving the upload to create the folder.
		assertTrue(new File(app, "Voice").delete() && app.delete()); // a fresh install: no ZalteTro folder yet
		File f = picture();
		pick(a, f);
		String img = next(20000);
		// The visitor receives an img tag with the stub URL, "f/", digits, an underscore and the
		// picture's name.
		assertTrue(img, img.matches("<img src=\"http://127\\.0\\.0\\.1:8765/f/\\d+_" + f.getName() + "\">"));
		// Strips the 10 characters of `<img src="` and the trailing `">`, e.g. `<img src="U">`
		// gives U.
		String url = img.substring(10, img.length() - 2);
		assertTrue(get(url).length > 0);
		waitFor(lastIs(a, f.getName()));
		// The sender's own row shows the local path, not the URL, and is added only once.
		assertEquals(f.getAbsolutePath(), KFChatTest.last(a));
		assertEquals(rows + 1, a.m_Messages.size()); // listed once

		// the visitor sends it back: the row loads it into the shared cache, a tap opens that file
		say(img);
		waitFor(lastIs(a, "\">"));
		final File cached = new LocalImageCache(a).getFile(url);
		waitFor(new Callable<Boolean>() { // the list showed the row and loaded the picture
			public Boolean call() {
				return cached.exists();
			}
		});
		// Deleting the cached file and building a fresh row checks that the row downloads it again
		// and swaps out its placeholder drawable.
		assertTrue(cached.delete());
		View row = a.m_MessageAdapter.getView(a.m_Messages.size() - 1, null, a.m_MessageListView);
		final ImageView image = (ImageView) row.findViewById(R.id.zaltetro_message_item_content_image);
		assertEquals(View.VISIBLE, image.getVisibility());
		final Object placeholder = image.getDrawable();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return cached.exists() && image.getDrawable() != placeholder;
			}
		});
		image.performClick();
		// A tap on the picture asks to view the cached file, not the remote URL.
		Intent view = shadowOf(host.app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.fromFile(cached), view.getData());
	}

	@Test
	public void failedPictureUploadSendsNothing() throws Exception {
		// Pointing uploads at a path the stub does not serve makes the upload fail; the toast
		// appears and nothing reaches the visitor.
		PreferenceManager.getDefaultSharedPreferences(host.app).edit().putString("imageUploadUrl", HTTP + "missing.php").commit();
		KFChatActivity a = openChat();
		pick(a, picture());
		Callable<Boolean> failed = new Callable<Boolean>() {
			public Boolean call() {
				return a.getString(R.string.zaltetro_notification_send_picture_failed).equals(ShadowToast.getTextOfLatestToast());
			}
		};
		waitFor(failed);
		assertNull(next(1000));

		// a file that is no picture fails the same way
		File text = new File(Environment.getExternalStorageDirectory(), "DCIM/note.jpg");
		java.nio.file.Files.write(text.toPath(), "not a picture".getBytes());
		// With invalid data disallowed, decoding the text file yields no bitmap; resetting the
		// toast makes the wait need a new one.
		ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a device, it decodes to no bitmap
		ShadowToast.reset();
		pick(a, text);
		waitFor(failed);
	}

	void touch(View v, int action) {
		// A touch at (5,5) with down and event times 0; the step matters because recording runs in
		// a service.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 5, 5, 0));
		host.step(); // the recorder service gets what the chat started
	}

	@Test
	public void voiceIsRecordedUploadedSentThenReceivedDownloadedAndPlayed() throws Exception {
		final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		// Every MediaPlayer created is collected, so playback can be checked without reaching into
		// the adapter.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		final KFChatActivity a = openChat();
		a.findViewById(R.id.zaltetro_inputbar_voice).performClick();
		View record = a.findViewById(R.id.zaltetro_inputbar_recordvoicebtn);
		assertEquals(View.VISIBLE, record.getVisibility());

		touch(record, MotionEvent.ACTION_DOWN);
		assertTrue(KFRecorderService.isRecording());
		assertEquals(1, a.recorder.getState());
		// Writes six bytes into the file the recorder service uses, in place of microphone data.
		FileOutputStream mic = new FileOutputStream(KFRecorderService.getFilePath());
		mic.write("#!AMR\n".getBytes()); // what the microphone recorded
		mic.close();
		// Holding just over 3 s makes the recorded length 3, seen in the URL's "_3.amr" and in
		// getVoiceLength.
		Thread.sleep(3100);
		touch(record, MotionEvent.ACTION_UP);
		assertFalse(KFRecorderService.isRecording());
		String url = next(20000);
		// The uploaded name is agent1_to_visitor1_, 14 digits, then the length in seconds.
		assertTrue(url, url.matches("http://127\\.0\\.0\\.1:8765/f/agent1_to_visitor1_\\d{14}_3\\.amr"));
		assertEquals("#!AMR\n", new String(get(url)));
		waitFor(lastIs(a, "_3.amr"));
		String local = KFChatTest.last(a);
		assertEquals("3", a.m_Messages.get(a.m_Messages.size() - 1).getVoiceLength());

		// the same link from the visitor is downloaded again, even with no ZalteTro folder yet (a
		// fresh install), and plays on a tap, a second tap stops
		File voiceDir = new File(local).getParentFile();
		// Deletes the file, its Voice folder and that folder's parent; deletes succeed only on
		// empty folders, so the download must recreate them.
		assertTrue(new File(local).delete() && voiceDir.delete() && voiceDir.getParentFile().delete());
		say(url);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Waits for a message with direction 0 whose local file has the six bytes written
				// earlier.
				return a.m_Messages.get(a.m_Messages.size() - 1).getDirection() == 0 && new File(KFChatTest.last(a)).length() == 6;
			}
		});
		// ShadowMediaPlayer needs media info (3000 ms here) for a data source before it can play
		// it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(local), new ShadowMediaPlayer.MediaInfo(3000, 0));
		TextView voice = (TextView) a.m_MessageAdapter.getView(a.m_Messages.size() - 1, null, a.m_MessageListView)
				.findViewById(R.id.zaltetro_message_item_content_voice);
		assertEquals("3\"", ((TextView) ((View) voice.getParent()).findViewById(R.id.zaltetro_message_item_voice_length)).getText().toString());
		voice.performClick();
		// Idling lets the player prepare and start; the second tap must leave no player playing.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(players.stream().anyMatch(MediaPlayer::isPlaying));
		voice.performClick();
		assertFalse(players.stream().anyMatch(MediaPlayer::isPlaying));
	}

	@Test
	public void tooShortRecordingIsDropped() throws Exception {
		KFChatActivity a = openChat();
		a.findViewById(R.id.zaltetro_inputbar_voice).performClick();
		View record = a.findViewById(R.id.zaltetro_inputbar_recordvoicebtn);
		// Press and release with no wait: the recording is dropped with the too-short toast, and
		// the visitor hears nothing.
		touch(record, MotionEvent.ACTION_DOWN);
		touch(record, MotionEvent.ACTION_UP);
		assertFalse(KFRecorderService.isRecording());
		assertEquals(a.getString(R.string.zaltetro_record_voice_too_short), ShadowToast.getTextOfLatestToast());
		assertNull(next(1500));
	}
}
