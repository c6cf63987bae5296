/*
 * Checks that the agent's settings screens change data on the server, reading the result back over
 * a second XMPP connection. setUp logs agent1 in through SessionActionsTest.logIn and keeps its
 * AccountStore. A test that needs to read the server opens other with SessionActionsTest.client,
 * and tearDown disconnects it before the host shuts the service down. Screens are driven by
 * host.launch and step, by AgentSettingsTest.click for layout onClick handlers, and by
 * SessionActionsTest.await, which keeps stepping until a condition holds. Tests that change shared
 * server data put it back at the end (avatar removed, password restored).
 */
package com.zaltetro.ui.activity;

import static com.zaltetro.ui.activity.AgentSettingsTest.click;
import static com.zaltetro.ui.activity.SessionActionsTest.ask;
import static com.zaltetro.ui.activity.SessionActionsTest.await;
import static com.zaltetro.ui.activity.SessionActionsTest.client;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltetro.gtalkssms.AccountStore;
import com.zaltetro.gtalkssms.AppHost;
import com.zaltetro.gtalkssms.MainService;
import com.zaltetro.gtalkssms.xmpp.iq.RosterIQ;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jivesoftware.smack.AccountManager;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.PrivacyListManager;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.PrivacyItem;
import org.jivesoftware.smackx.packet.VCard;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Issues 8 and 14: the agent's settings that cross the server (status, vCard and avatar, password, blacklist). */
@RunWith(RobolectricTestRunner.class)
public class AgentServerTest {

	AppHost host;
	/**
	 * The account store returned by logIn; the password test reads the stored password from it.
	 */
	AccountStore store;
	/**
	 * Set only by tests that need a second session and null otherwise, which tearDown checks
	 * before disconnecting.
	 */
	XMPPConnection other;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
		store = SessionActionsTest.logIn(host, "agent1");
	}

	@After
	public void tearDown() {
		// other is closed first, then the app's service, in that order.
		if (other != null) other.disconnect();
		host.shutdown();
	}

	/** Taps the button of a main screen tab (3 = settings) and returns the screen it opens. */
	Activity openFromTab(int tab, int button) {
		// launch builds a new MainActivity on top of the stack on every call, even when one is
		// already below.
		MainActivity main = (MainActivity) host.launch(MainActivity.class);
		main.viewPager.setCurrentItem(tab);
		// The step idles the main looper so that the page change is applied before the button is
		// looked up.
		host.step();
		main.findViewById(button).performClick();
		// A second step delivers the activity the button started, so host.top() is that new
		// screen.
		host.step();
		return host.top();
	}

	/** The presence the workgroup gives agent1 in agent2's roster query. */
	String presenceOfAgent1() {
		// The collector exists before the query is sent, so no RosterIQ reply can arrive unseen.
		PacketCollector items = other.createPacketCollector(new PacketTypeFilter(RosterIQ.class));
		ask(other, "workgroup.helpdesk.example", IQ.Type.GET, "<query xmlns=\"http://jabber.org/protocol/workgroup#roster\"/>");
		String presence = null;
		// pollResult gives null once the collector is empty, which ends the loop; if several items
		// name agent1 the last one wins, and with none the method returns null.
		for (RosterIQ item; (item = (RosterIQ) items.pollResult()) != null;) {
			if (item.getJid().startsWith("agent1@")) presence = item.getPresence();
		}
		// cancel detaches the collector, so later queries do not fill it.
		items.cancel();
		return presence;
	}

	@Test
	public void onlineStatusIsThePresenceTheWorkgroupSees() throws Exception {
		other = client("agent2", "test");
		// Before any choice is made, the workgroup reports agent1 as online.
		assertEquals("online", presenceOfAgent1());
		KFSettingOnlinestatusActivity status = (KFSettingOnlinestatusActivity) host.launch(KFSettingOnlinestatusActivity.class);
		click(status, "rejectChat");
		// The condition sends a fresh roster query on each try, since the presence change reaches
		// the server only after the click.
		await(host, () -> "away".equals(presenceOfAgent1()));
		// the screen opens on the stored choice
		assertEquals(View.VISIBLE, host.launch(KFSettingOnlinestatusActivity.class).findViewById(R.id.offline_check_ok).getVisibility());
		// The screen launched on the line above is on top; the click must act on it, not on the
		// first one still below.
		status = (KFSettingOnlinestatusActivity) host.top();
		click(status, "acceptChat");
		await(host, () -> "online".equals(presenceOfAgent1()));
	}

	@Test
	public void vCardNicknameIsSavedOnTheServerAndShownAfterLoggingInAgain() throws Exception {
		// The time-based suffix makes the nickname differ from run to run, so the server check
		// cannot pass on a value saved earlier.
		final String nick = "小王" + System.currentTimeMillis() % 100000;
		final PersonalVCardActivity vcard = (PersonalVCardActivity) host.launch(PersonalVCardActivity.class);
		assertEquals("agent1", ((TextView) vcard.findViewById(R.id.personal_username_detail)).getText().toString());
		click(vcard, "change_nickname");
		host.step();
		// The step delivers the edit screen that change_nickname started.
		VCardChangeNicknameActivity change = (VCardChangeNicknameActivity) host.top();
		((TextView) change.findViewById(R.id.add_friends_user_edit)).setText(nick);
		click(change, "add_friends_search");
		// The edit screen finishes after saving; await steps until AppHost has taken it down and
		// vcard is on top again.
		await(host, () -> host.top() == vcard);
		assertEquals(host.app.getString(R.string.zaltetro_change_vcard_successed), ShadowToast.getTextOfLatestToast());
		// company, job and signature from their buttons beside it
		int[] buttons = { R.id.change_company, R.id.change_job, R.id.change_signature };
		String[] fields = { "COMPANY", "JOB", "SIGNATURE" };
		for (int i = 0; i < buttons.length; i++) {
			vcard.findViewById(buttons[i]).performClick();
			host.step();
			Activity edit = host.top();
			((TextView) edit.findViewById(R.id.add_friends_user_edit)).setText(fields[i] + nick);
			click(edit, "add_friends_search");
			await(host, () -> host.top() == vcard);
		}

		other = client("agent2", "test");
		VCard card = new VCard();
		// Loaded over agent2's connection, so the values come from the server and not from the
		// app.
		card.load(other, "agent1@helpdesk.example");
		assertEquals(nick, card.getNickName());
		for (String field : fields) {
			assertEquals(field + nick, card.getField(field));
		}

		// DISCONNECT followed by a wait for state 1 ends the session, so the screen opened after
		// the next login has to load the vCard again.
		host.app.startService(new Intent("com.zaltetro.gtalkssms.action.DISCONNECT").setClass(host.app, MainService.class));
		await(host, () -> SessionActionsTest.state == 1);
		SessionActionsTest.logIn(host, "agent1");
		final PersonalVCardActivity again = (PersonalVCardActivity) host.launch(PersonalVCardActivity.class);
		// The nickname is filled in after the screen opens, so it is awaited rather than read at
		// once.
		await(host, () -> nick.equals(again.nicknameView.getText().toString()));
		// each edit screen starts with the value loaded from the server
		for (int i = 0; i < buttons.length; i++) {
			again.findViewById(buttons[i]).performClick();
			host.step();
			// The step has put the edit screen on top; its field must already hold the value from
			// the server.
			assertEquals(fields[i] + nick, ((TextView) host.top().findViewById(R.id.add_friends_user_edit)).getText().toString());
		}
	}

	@Test
	public void pickedPictureBecomesTheAvatarOnTheServer() throws Exception {
		// as on a device, the reload writes the avatar file to external storage, not where the tests run
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// nanoTime makes the bytes unique per run, so the avatar check cannot match one left by an
		// earlier run.
		final byte[] picture = ("picture" + System.nanoTime()).getBytes();
		File file = new File(host.app.getCacheDir(), "picked.jpg");
		FileOutputStream out = new FileOutputStream(file);
		out.write(picture);
		out.close();

		PersonalVCardActivity vcard = (PersonalVCardActivity) host.launch(PersonalVCardActivity.class);
		click(vcard, "change_avatar");
		host.step();
		SelectPicActivity pic = (SelectPicActivity) host.top();
		// the gallery, another app, is played here; the picker hands its pick back to the profile
		Intent gallery = host.outside.get(host.outside.size() - 1);
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		// Delivers RESULT_OK with the file's URI to the picker, as the gallery would; the step
		// after it lets the picker pass the pick on and finish.
		shadowOf(pic).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		host.step();
		assertSame(vcard, host.top());

		// A second session of agent1 reads its own vCard.
		other = client("agent1", "test");
		final VCard card = new VCard();
		await(host, () -> {
			// Reloaded on each try, because the upload reaches the server some time after the
			// pick.
			card.load(other);
			return Arrays.equals(picture, card.getAvatar());
		});
		// taken off again, so that later loads of this vCard write no avatar file
		card.setAvatar((byte[]) null);
		card.save(other);
	}

	@Test
	public void passwordIsChangedOnTheServerAndStored() throws Exception {
		// Tab 3 with the change_password button opens the password screen.
		PersonalChangePasswordActivity p = (PersonalChangePasswordActivity) openFromTab(3, R.id.change_password);
		((TextView) p.findViewById(R.id.oldpassword)).setText("secret");
		((TextView) p.findViewById(R.id.newpassword)).setText("secret2");
		((TextView) p.findViewById(R.id.surepassword)).setText("secret2");
		p.findViewById(R.id.layout_modify_password).performClick();
		host.step();
		assertEquals(host.app.getString(R.string.change_password_successed), ShadowToast.getTextOfLatestToast());
		// The new password is stored as well as being sent to the server.
		assertEquals("secret2", store.getPassword());
		// the server closes an agent's other sessions when the password changes: the app logs out
		// first, so that no late close of its session reaches the next test
		host.shutdown();
		// Logs in with the new password and changes it back, so that later tests can still log in
		// with secret.
		other = client("agent1", "test", "secret2");
		new AccountManager(other).changePassword("secret");
	}

	@Test
	public void blacklistIsListedAndEmptiedOnTheServer() throws Exception {
		other = client("agent1", "test");
		PrivacyListManager lists = PrivacyListManager.getInstanceFor(other);
		List<PrivacyItem> items = new ArrayList<PrivacyItem>();
		for (int i = 1; i <= 2; i++) {
			// Each entry is a jid item that denies (false), ordered 1 and 2.
			PrivacyItem item = new PrivacyItem("jid", false, i);
			item.setValue("visitor" + i + "@helpdesk.example");
			items.add(item);
		}
		// The list is written from another session of agent1 before the screen opens, so the
		// screen can only know it from the server.
		lists.createPrivacyList("blacklist", items);

		final PersonalBlacklistActivity screen = (PersonalBlacklistActivity) openFromTab(3, R.id.personal_blacklist);
		// adapter stays null until the list has loaded; the wait needs it to exist and hold both
		// entries.
		await(host, () -> screen.adapter != null && screen.adapter.getCount() == 2);
		ListView list = (ListView) screen.findViewById(R.id.black_list_listView);
		// The row shows visitor1, the address without its domain.
		assertEquals("visitor1", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.recent_name)).getText().toString());

		// A long press on row 0 asks for confirmation; the positive button confirms the removal,
		// and the step applies it.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.step();
		assertEquals(1, list.getAdapter().getCount());
		// The entry for visitor1 is gone from the server's list, leaving only visitor2.
		assertEquals("visitor2@helpdesk.example", lists.getPrivacyList("blacklist").getItems().get(0).getValue());

		// removing the last one deletes the list
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.step();
		assertEquals(0, list.getAdapter().getCount());
		// The server has no privacy lists left: the list was deleted rather than saved empty.
		assertEquals(0, lists.getPrivacyLists().length);
	}
}
