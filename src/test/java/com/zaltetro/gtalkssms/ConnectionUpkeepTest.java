package com.zaltetro.gtalkssms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.zaltetro.lib.media.ChatSender;


import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Keeping the connection: network loss and return, reconnect after an error, the public SEND token check. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionUpkeepTest {

	private AppHost host;

	@Before
	public void setUp() {
		// Built before each test so that AppHost's constructor clears the service layer's
		// singletons and the states list starts empty.
		host = new AppHost();
	}

	@After
	public void tearDown() {
		// Destroys every service AppHost started and idles the main looper, so the session opened
		// here is closed before the next test builds its own host.
		host.shutdown();
	}

	@Test
	public void networkLostWaitsInState6AndReconnectsWhenBack() throws Exception {
		AccountStore.getInstance(host.app).setUsername("agent2");
		AccountStore.getInstance(host.app).setPassword("secret");
		// The intent is delivered only at the first step() of runUntil, where AppHost creates
		// MainService and calls onStartCommand with start id 1.
		host.app.startService(new Intent("com.zaltetro.gtalkssms.action.CONNECT").setClass(host.app, MainService.class));
		assertTrue(host.runUntil(host.stateIs(3), 20000));

		ConnectivityManager cm = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// Setting the network info alone sends nothing; the CONNECTIVITY_ACTION broadcast on the
		// next line is how the app's receiver hears of the loss.
		shadowOf(cm).setActiveNetworkInfo(null);
		host.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// The failure message is the whole list of states, so a failed wait shows the path the
		// connection took.
		assertTrue(host.states.toString(), host.runUntil(host.stateIs(6), 20000));
		// the status notification shows the waiting icon
		assertEquals(com.zaltetro.ui.activity.R.drawable.status_blue_0, shadowOf(host.service()).getLastForegroundNotification().icon);

		// Puts back the NetworkInfo saved before the loss rather than a new one.
		shadowOf(cm).setActiveNetworkInfo(network);
		host.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertTrue(host.runUntil(host.stateIs(3), 20000));
		// The reconnect goes through state 2 just before 3, as the first login does.
		assertEquals(2, (int) host.states.get(host.states.size() - 2));
	}

	@Test
	public void closedOnErrorWaitsInState5AndReconnects() throws Exception {
		AccountStore.getInstance(host.app).setUsername("agent3");
		AccountStore.getInstance(host.app).setPassword("secret");
		host.app.startService(new Intent("com.zaltetro.gtalkssms.action.CONNECT").setClass(host.app, MainService.class));
		assertTrue(host.runUntil(host.stateIs(3), 20000));

		// a second login with the same resource makes the server drop the app's stream (conflict)
		ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", 5222, ChatSender.domain);
		// A plain login on a separate connection, with the app's own resource name, takes the same
		// full address as the app's session.
		config.setSASLAuthenticationEnabled(false);
		XMPPConnection other = new XMPPConnection(config);
		other.connect();
		other.login("agent3", "secret", ChatSender.appName);
		assertTrue(host.runUntil(host.stateIs(5), 20000));
		// The app must return to state 3 on its own while the conflicting session is still logged
		// in; other disconnects only afterwards.
		assertTrue(host.runUntil(host.stateIs(3), 30000));
		other.disconnect();
	}

	@Test
	public void chargerPluggedInKeepsTheConnectionAndUnpluggedEndsIt() throws Exception {
		// With stopOnPowerDelay at 0, the stop can happen within the 20-second wait after
		// unplugging.
		PreferenceManager.getDefaultSharedPreferences(host.app).edit().putBoolean("stopOnPowerDisconnected", true)
				.putInt("stopOnPowerDelay", 0).commit();
		AccountStore.getInstance(host.app).setUsername("agent2");
		AccountStore.getInstance(host.app).setPassword("secret");
		host.app.startService(new Intent("com.zaltetro.gtalkssms.action.CONNECT").setClass(host.app, MainService.class));
		assertTrue(host.runUntil(host.stateIs(3), 20000));

		host.app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
		// The result is ignored: these three seconds of steps give a wrong logout time to show,
		// and the next line checks that the last state is still 3.
		host.runUntil(host.stateIs(1), 3000);
		assertEquals(3, (int) host.states.get(host.states.size() - 1));

		host.app.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
		assertTrue(host.runUntil(host.stateIs(1), 20000));
	}

	@Test
	public void publicSendIsForwardedOnlyWithTheToken() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(host.app).edit().putBoolean("publicIntentsEnabled", true)
				.putBoolean("publicIntentTokenRequired", true).putString("publicIntentToken", "t0k").commit();
		// BROADCAST_STATUS starts the service without any login; after one step the first recorded
		// state is 1.
		host.app.startService(new Intent("com.zaltetro.gtalkssms.action.BROADCAST_STATUS").setClass(host.app, MainService.class));
		host.step();
		assertEquals(1, (int) host.states.get(0));

		Intent send = new Intent("com.zaltetro.gtalkssms.action.SEND").putExtra("message", "hi").putExtra("token", "bad");
		host.app.sendBroadcast(send);
		// Only the looper is idled, not step(), because step() would take the queued service start
		// that peekNextStartedService is meant to see.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(host.app).peekNextStartedService());

		// putExtra replaces the bad token on the same intent; the message extra stays.
		host.app.sendBroadcast(send.putExtra("token", "t0k"));
		shadowOf(Looper.getMainLooper()).idle();
		Intent forwarded = shadowOf(host.app).peekNextStartedService();
		assertEquals(MainService.class.getName(), forwarded.getComponent().getClassName());
		assertEquals("hi", forwarded.getStringExtra("message"));
	}
}
