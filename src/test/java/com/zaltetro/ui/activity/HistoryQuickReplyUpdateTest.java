/*
 * Robolectric tests for three flows that talk to stub servers: the history screen, the quick-reply
 * picker and the update check. The history screen lists sessions saved on the device together with
 * sessions the workgroup gave agent1. The quick-reply picker loads its entries over HTTP and
 * returns the tapped text as its result. The update check from MainActivity offers a download,
 * installs it, or reports an up-to-date, failed or unanswered check. setUp builds a fresh AppHost
 * and sets the stored username before each test. waitFor polls while running the main looper, and
 * checkForUpdate is the shared start of every update test.
 */
package com.zaltetro.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.zaltetro.db.ChatSessionManager;
import com.zaltetro.gtalkssms.AccountStore;
import com.zaltetro.gtalkssms.AppHost;
import com.zaltetro.ui.model.ChatItem;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.IQ;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Issues 10 and 14: session history (stub server), quick replies (HTTP stub) and the update check (HTTP stub). */
@RunWith(RobolectricTestRunner.class)
public class HistoryQuickReplyUpdateTest {

	/**
	 * Each test gets these fresh from setUp; host must be shut down by any test that launches
	 * through it or logs in.
	 */
	Context ctx;
	AccountStore store;
	AppHost host;

	@Before
	public void setUp() throws Exception {
		host = new AppHost(); // the server settings point at the stubs
		ctx = RuntimeEnvironment.getApplication();
		store = AccountStore.getInstance(ctx);
		store.setUsername("agent1");
	}

	/**
	 * Checks the condition first, then every 20 ms idles the main looper so callbacks posted from
	 * background threads can run; fails once 15000 ms have passed.
	 */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 15000; !done.getAsBoolean(); Thread.sleep(20)) {
			if (System.currentTimeMillis() > end) fail("timed out");
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * Inflates a new row with no recycled view, using a throwaway ListView as parent; the row is
	 * never attached, so only its own views and click listeners can be tested.
	 */
	static View row(android.widget.Adapter adapter, int i) {
		return adapter.getView(i, null, new ListView(RuntimeEnvironment.getApplication()));
	}

	@Test
	public void historyListsStoredAndWorkgroupSessions() throws Exception {
		// The finally block shuts the host down even when an assertion fails, so later tests do
		// not inherit its connection.
		try {
			SessionActionsTest.logIn(host, "agent1");
			ChatSessionManager sessions = ChatSessionManager.getInstance(ctx);
			// Emptying the local store makes the saved session below the only stored one, so it is
			// row 0.
			for (Object o : sessions.getAll()) sessions.deleteById(((ChatItem) o).getId());
			sessions.save("visitor1", "Tom", "web", "hello", "visitor");
			// a session the workgroup gave agent1
			final String nick = "Sue" + System.nanoTime() % 100000;
			// A second connection for agent1 asks the workgroup to accept visitor7, then
			// disconnects before the app is launched.
			XMPPConnection agent = SessionActionsTest.client("agent1", "check");
			SessionActionsTest.ask(agent, SessionActionsTest.WG, IQ.Type.SET, "<accept xmlns=\"" + SessionActionsTest.NS
					+ "\" userjid=\"visitor7@helpdesk.example/web\" nickname=\"" + nick + "\"/>");
			agent.disconnect();

			MainActivity main = (MainActivity) host.launch(MainActivity.class);
			main.viewPager.setCurrentItem(2);
			// step lets the host act on what the click started; top then returns the
			// HistoryActivity.
			host.step();
			main.findViewById(R.id.session_history).performClick();
			host.step();
			final HistoryActivity h = (HistoryActivity) host.top();
			ListView list = (ListView) h.findViewById(R.id.zaltetro_history_list_view);
			assertEquals("Tom", ((TextView) row(list.getAdapter(), 0).findViewById(R.id.recent_name)).getText().toString());
			// Workgroup sessions arrive asynchronously and are appended after the stored ones, so
			// the test waits until the last record carries the nickname.
			SessionActionsTest.await(host, () -> nick.equals(((ChatItem) h.records.get(h.records.size() - 1)).getNickname()));
			View r = row(list.getAdapter(), list.getAdapter().getCount() - 1);
			assertEquals(nick, ((TextView) r.findViewById(R.id.recent_name)).getText().toString());

			r.performClick();
			Intent chat = shadowOf(h).getNextStartedActivity();
			assertEquals(KFChatActivity.class.getName(), chat.getComponent().getClassName());
			assertEquals("visitor", chat.getStringExtra("type"));
			assertEquals("visitor7", chat.getStringExtra("username"));
			assertEquals(nick, chat.getStringExtra("nickname"));
			assertEquals("web", chat.getStringExtra("resource"));
		} finally {
			host.shutdown();
		}
	}

	@Test
	public void quickRepliesLoadFromServerAndTapReturnsText() throws Exception {
		// setup() runs the activity to resumed; the quick replies then load from the HTTP stub off
		// the main thread, hence the wait.
		QuickReplyActivity q = Robolectric.buildActivity(QuickReplyActivity.class).setup().get();
		waitFor(() -> q.adapter.getCount() > 0 && q.listView.getCount() > 0);
		View r = row(q.adapter, 0);
		String text = ((TextView) r.findViewById(R.id.recent_name)).getText().toString();
		assertFalse(text.isEmpty());
		// A tap finishes the picker with RESULT_OK and the row's text in the "result" extra.
		r.performClick();
		assertTrue(q.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(q).getResultCode());
		assertEquals(text, shadowOf(q).getResultIntent().getStringExtra("result"));
	}

	/**
	 * Captures the dialog shown right after the click and waits until it closes; the next latest
	 * dialog is then the check's answer, or none if the check was cancelled.
	 */
	MainActivity checkForUpdate() throws Exception {
		MainActivity a = (MainActivity) host.launch(MainActivity.class);
		a.viewPager.setCurrentItem(2);
		AppHost.findByText(a.getWindow().getDecorView(), "检查更新").performClick();
		Dialog checking = ShadowDialog.getLatestDialog();
		waitFor(() -> !checking.isShowing());
		return a;
	}

	@Test
	public void newerVersionIsOfferedDownloadedAndInstalled() throws Exception {
		// External storage must read as mounted for the download to proceed.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		checkForUpdate();
		AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(offer.isShowing());
		assertEquals("软件版本更新", shadowOf(offer).getTitle().toString());
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets the download dialog appear before it is fetched as the latest dialog.
		shadowOf(Looper.getMainLooper()).idle();

		Dialog download = ShadowDialog.getLatestDialog();
		ProgressBar bar = (ProgressBar) download.findViewById(R.id.update_progress);
		waitFor(() -> !download.isShowing());
		assertEquals(100, bar.getProgress());
		host.step(); // the installer is another app's: the host hands it on
		// host.outside holds intents meant for other apps; the last one is the installer request.
		Intent install = host.outside.get(host.outside.size() - 1);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertTrue(apk.getName().endsWith(".apk") && apk.length() > 0);
		host.shutdown(); // the step also started the service that MainActivity asks for
	}

	@Test
	public void unwritableDownloadClosesItsDialog() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// a folder where the download's file goes: it cannot be written
		assertTrue(new File(Environment.getExternalStorageDirectory(), "ZalteTro/Update/ZalteTro_1.1.tmp").mkdirs());
		checkForUpdate();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog download = ShadowDialog.getLatestDialog();
		waitFor(() -> !download.isShowing());
		// The download fails, its dialog closes, and this toast is the only report.
		assertEquals("无法下载安装文件，请检查SD卡是否挂载", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sameVersionSaysUpToDateAndNoAnswerSaysSo() throws Exception {
		// Sets the installed versionCode through the shadow package manager so the stub's answer
		// reads as no newer version.
		shadowOf(ctx.getPackageManager()).getInternalMutablePackageInfo(ctx.getPackageName()).versionCode = 100000;
		MainActivity a = checkForUpdate();
		AlertDialog result = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(result.isShowing());
		assertEquals("您当前已经是最新版本", shadowOf(result).getMessage().toString());
		result.dismiss();

		// a check the agent cancels shows nothing; the next check shows its dialog and answer
		AppHost.findByText(a.getWindow().getDecorView(), "检查更新").performClick();
		// After cancelling, the sleep and idle give any late answer time to arrive. A result
		// dialog would then be the latest one and showing, so the assertFalse proves none
		// appeared.
		ShadowDialog.getLatestDialog().cancel();
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// A cancel does not stick: the next check shows its dialog and the answer again.
		checkForUpdate();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("您当前已经是最新版本", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		ShadowDialog.getLatestDialog().dismiss();

		// Points the check at local port 9, from which this test expects no answer; commit()
		// writes synchronously, so the next check reads the new URL.
		PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString("updateUrl", "http://127.0.0.1:9/version").commit();
		checkForUpdate();
		assertEquals("无法获取版本更新信息", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
	}
}
